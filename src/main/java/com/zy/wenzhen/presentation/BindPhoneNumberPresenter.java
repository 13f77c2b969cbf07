/*
 * Phone binding presenter contract: it requests a code, submits the phone plus the code, or
 * verifies identity from a photo file.
 */
package com.zy.wenzhen.presentation;

import java.io.File;
import java.util.Map;

/**
 * 绑定手机号单线程，presenter
 */

public interface BindPhoneNumberPresenter extends Presenter {
    void getVerifyCode(Map<String, String> request, String phone);

    void submit(String phone, String verificationCode);

    void verificationIdentity(File identityPhoto);
}
