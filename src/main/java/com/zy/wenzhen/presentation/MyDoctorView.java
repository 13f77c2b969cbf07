/*
 * My-doctors callbacks: a page, a failure, an empty result, a sync result, and a showProgress hook
 * beside BaseView's dialog.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.DoctorList;
import com.zy.wenzhen.domain.Sync;

/**
 * 我的医生页面View
 */

public interface MyDoctorView extends BaseView {
    void loadSuccess(DoctorList doctorList);
    void loadFail();
    void dataEmpty();
    void syncSuccess(Sync sync);
    void showProgress();
}
