/*
 * Callbacks for this binding: the code request succeeded or failed, and boundSuccess carries the
 * resulting UserInfo.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.UserInfo;

/**
 * 绑定手机号，view
 */

public interface BoundPhoneView extends BaseView {

    void getVerifyCodeSuccess();

    void getVerifyCodeFailed();

    void boundSuccess(UserInfo userInfo);
}
