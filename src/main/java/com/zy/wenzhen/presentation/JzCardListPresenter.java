/*
 * Frequent patient presenter: it pages through cards, adds one from a loose parameter map, and
 * deletes one by id.
 */
package com.zy.wenzhen.presentation;

import java.util.Map;

/**
 * 常用就诊人页面Presenter
 */

public interface JzCardListPresenter extends Presenter {
    void getJzCardList(int pageNo, int pageSize);

    void addJzCard(Map<String, Object> param);
    void deleteJzCard(int jzCardId);
}
