/*
 * Registration presenter contract: request a verification code with extra params, an
 * identification string and a type, check a code against a mobile number, and submit the form.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.RegisterForm;

import java.util.Map;

/**
 * 注册
 *
 */

public interface RegisterPresenter extends Presenter {
    void getVerifyCode(Map<String, String> params, String identification, int type);

    void submit(RegisterForm registerForm);

    void checkVerifyCode(String mobile, String verifyCode);
}
