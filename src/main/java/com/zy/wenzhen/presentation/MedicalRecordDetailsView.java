/*
 * Record detail outcomes: no data, a loaded MedicalRecordDetails, or a failure.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.MedicalRecordDetails;

/**
 * 病历详情页面View
 */

public interface MedicalRecordDetailsView extends BaseView {
    void noData();
    void loadSuccess(MedicalRecordDetails medicalRecordDetails);
    void loadFail();
}
