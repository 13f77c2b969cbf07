/*
 * Recovery callbacks: the code was requested with a timeout, the code request failed, or the
 * recovery is done.
 */
package com.zy.wenzhen.presentation;

/**
 * 找回密码View
 */

public interface FindPasswordView extends BaseView {
    void getVerifyCodeSuccess(Integer timeout);
    void getVerifyCodeFailed();

    void findSuccess();
}
