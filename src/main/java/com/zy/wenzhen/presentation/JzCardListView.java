/*
 * Card list callbacks: a page, the added JzCard, or a delete result map; adding also has its own
 * HttpErrorInfo failure hook.
 */
package com.zy.wenzhen.presentation;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.JzCardList;

import java.util.Map;

/**
 * 常用就诊人页面View
 */

public interface JzCardListView extends BaseView {
    void getJzCardListSuccess(JzCardList jzCardList);
    void addJzCardFail(HttpErrorInfo httpErrorInfo);
    void addJzCardSuccess(JzCardList.JzCard jzCard);
    void deleteJzCardSuccess(Map<String, String> result);
    void onLoadFail();
}
