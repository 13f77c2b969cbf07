/*
 * Third-party social account presenter contract: list the linked accounts, bind one after login,
 * and unbind one by openId.
 */
package com.zy.wenzhen.presentation;

/**
 * 第三方社交接口
 *
 */

public interface SNSPresenter extends Presenter {
    void getThirdAccountList();

    void bindThirdAccountAfterLogin(int type, String openId, String accessToken);

    void unbindThirdAccount(String openId);
}
