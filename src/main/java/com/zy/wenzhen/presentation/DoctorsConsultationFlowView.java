/*
 * Consultation flow callbacks: a failure, or the web URL result as a string map.
 */
package com.zy.wenzhen.presentation;

import java.util.Map;

/**
 * 医生问诊流程页面View
 */

public interface DoctorsConsultationFlowView extends BaseView {
    void loadFail();
    void getWebUrlSuccess(Map<String, String> result);
}
