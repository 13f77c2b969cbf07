package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.UserInfo;

/**
 * 登陆页面View
 */
public interface LoginView extends BaseView {

    void loginSuccess(UserInfo userInfo, boolean isFromRegister);

    /**
     * The WeChat account has no phone yet; the screen goes on to bind one.
     */
    void boundPhoneNumber(String openId);

    void getWxAccessTokenSuccess(String accessToken, String openId);

    void getWxAccessTokenError();
}
