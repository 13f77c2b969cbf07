/*
 * Verification-code presenter contract: request a code for a phone number with params and a type,
 * then check the code against a mobile number.
 */
package com.zy.wenzhen.presentation;

import java.util.Map;

/**
 * 获取验证码
 *
 * */
public interface VerifyPhoneNumberPresenter extends Presenter {

    void getVerifyCode(Map<String, String> params, String phoneNumber, int type);

    void checkVerifyCode(String mobile, String verifyCode);
}
