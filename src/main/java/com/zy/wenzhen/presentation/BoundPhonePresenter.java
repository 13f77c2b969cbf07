/*
 * Phone binding presenter contract whose code request also takes a captcha and whose submit also
 * carries openId and accessToken.
 */
package com.zy.wenzhen.presentation;

import java.util.Map;

/**
 * 绑定手机号，presenter
 */

public interface BoundPhonePresenter extends Presenter {

    void getVerifyCode(Map<String, String> request, String phone, String captcha);

    void submit(String phone, String verifyCode, String openId, String accessToken);
}
