/*
 * Consultation flow presenter with one call, getWebUrl.
 */
package com.zy.wenzhen.presentation;

/**
 * 医生问诊流程页面Presenter
 */

public interface DoctorsConsultationFlowPresenter extends Presenter {
    void getWebUrl();
}
