/*
 * Order list presenter for all orders or only unpaid ones; unlike the other page presenters it
 * extends no base interface.
 */
package com.zy.wenzhen.presentation;

/**
 * 问诊订单页面Presenter
 */

public interface ConsultationOrderPresenter {
    void getAllOrder();

    void getWaitPayOrder();
}
