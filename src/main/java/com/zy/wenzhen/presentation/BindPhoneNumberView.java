/*
 * Phone binding callbacks: the code request succeeded or failed, the identity check passed, and
 * bindSuccess with a UserInfo.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.UserInfo;

/**
 * 绑定手机号单位线程，view
 */

public interface BindPhoneNumberView extends BaseView {

    void verificationIdentitySucceed();

    void getVerifyCodeSuccess();

    void getVerifyCodeFailed();

    void bindSuccess(UserInfo userInfo);
}
