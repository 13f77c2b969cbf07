/*
 * Verification-code view callbacks for a successful request, a failed request and a successful
 * code check.
 */
package com.zy.wenzhen.presentation;

/**
 * 获取验证码
 *
 */

public interface VerifyPhoneNumberView extends BaseView {
    void getVerifyCodeSuccess();

    void getVerifyCodeFailed();

    void checkVerifyCodeSuccess();
}
