/*
 * Password recovery presenter: it requests a code for a phone, then submits the identity photo, ID
 * card number, password and code.
 */
package com.zy.wenzhen.presentation;

import java.io.File;
import java.util.Map;

/**
 * 找回密码Presenter
 */

public interface FindPasswordPresenter extends Presenter {
    void getVerifyCode(Map<String, String> request, String phone);
    void submit(File identityPhoto, String identityCard, String userPassword, String verificationCode);
}
