/*
 * Doctor detail presenter: initData takes a doctor id, and setViews takes no arguments.
 */
package com.zy.wenzhen.presentation;

/**
 * 医生详情页面Presenter
 */

public interface DoctorInfoPresenter extends Presenter {
    void initData(int doctorId);

    void setViews();
}
