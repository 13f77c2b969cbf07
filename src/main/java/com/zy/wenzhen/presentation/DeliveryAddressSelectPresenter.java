/*
 * Delivery address picker presenter with a single initData call; its nested View adds nothing to
 * BaseView.
 */
package com.zy.wenzhen.presentation;

/**
 * 选择收货地址页面Presenter
 */

public interface DeliveryAddressSelectPresenter extends Presenter {
    void initData();


    interface View extends BaseView {
    }
}
