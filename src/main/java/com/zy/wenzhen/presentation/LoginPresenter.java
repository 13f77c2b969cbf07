/*
 * Login presenter: login with an isWxLogin flag, a separate wxlogin call, and getWxAccessToken
 * from a code.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.Login;
import com.zy.wenzhen.domain.WxLogin;

/**
 * 登陆页面Presenter
 */

public interface LoginPresenter extends Presenter {
    void login(Login login, boolean isWxLogin);
    void wxlogin(WxLogin wxLogin);

    void getWxAccessToken(String code);
}
