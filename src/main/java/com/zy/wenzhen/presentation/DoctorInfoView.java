/*
 * Doctor detail outcomes: a loaded Doctor, a failure, or an empty result.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.Doctor;

/**
 * 医生详情页面View
 */

public interface DoctorInfoView extends BaseView {
    void loadSuccess(Doctor doctor);
    void loadFail();
    void dataEmpty();
}
