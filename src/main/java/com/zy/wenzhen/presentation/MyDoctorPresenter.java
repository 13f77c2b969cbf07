/*
 * My-doctors presenter: page loading plus a separate syncData call.
 */
package com.zy.wenzhen.presentation;

/**
 * 我的医生页面Presenter
 */

public interface MyDoctorPresenter extends Presenter {
    void loadData(int pageNo, int pageSize);
    void syncData();
}
