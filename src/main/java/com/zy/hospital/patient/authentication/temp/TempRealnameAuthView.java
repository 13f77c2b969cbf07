/*
 * Callbacks that the presenter invokes on the main thread with OCR, verification and profile
 * results; failures go through BaseView's error handlers.
 */
package com.zy.hospital.patient.authentication.temp;

import com.zy.wenzhen.domain.UserInfoNoToken;
import com.zy.wenzhen.presentation.BaseView;

public interface TempRealnameAuthView extends BaseView {
    void verifySucceed(String temp);
    void ocrIdCardSuccess(TempIdCard temp,String imagePath);
    void getUserInfoSuccess(UserInfoNoToken userInfo);
}
