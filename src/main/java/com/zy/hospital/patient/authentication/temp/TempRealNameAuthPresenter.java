/*
 * Presenter operations for ID card OCR, card verification and fetching the user's profile.
 */
package com.zy.hospital.patient.authentication.temp;

import com.zy.wenzhen.presentation.Presenter;

import java.io.File;

public interface TempRealNameAuthPresenter extends Presenter {
    void verify(TempIdCard idCard);
    void getUserInfo();
    void getIdCardOCR(File file,String imagePath);
}
