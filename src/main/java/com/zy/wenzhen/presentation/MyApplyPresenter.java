/*
 * Appointment list presenter that loads one page by number and size.
 */
package com.zy.wenzhen.presentation;

/**
 * 我的预约页面Presenter
 */

public interface MyApplyPresenter extends Presenter {
    void initData(int pageNo, int pageSize);
}
