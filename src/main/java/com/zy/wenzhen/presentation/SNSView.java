/*
 * Third-party social account view callbacks: the loaded account list, and separate success signals
 * for binding and for unbinding.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.SNSAccount;

import java.util.List;

/**
 * 第三方社交接口
 *
 */

public interface SNSView extends BaseView {
    void loadSnsAccountSuccess(List<SNSAccount> accountList);

    void bindSnsAccountSuccess();

    void unBindSnsAccountSuccess();
}
