/*
 * Register or password-recovery view callbacks for requesting a code, checking it and submitting.
 */
package com.zy.wenzhen.presentation;

/**
 * 注册或找回密码
 *
 */

public interface RegisterView extends BaseView {
    void getVerifyCodeSuccess();

    void getVerifyCodeFailed();

    void submitSuccess();

    void checkVerifyCodeSuccess();
}
