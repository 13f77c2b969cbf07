/*
 * All-orders presenter: it loads pages with or without a status filter array, cancels by order
 * number, and gets payment info by order id.
 */
package com.zy.wenzhen.presentation;

/**
 * 全部取药订单页面Presenter
 */

public interface MedicineOrdersAllPresenter extends Presenter {
    interface View extends BaseView {
    }

    void initData(int pageNo, int pageSize, int[] status);
    void initData(int pageNo, int pageSize);
    void onCancelClick(String orderNo);
    void getPayInfo(String orderId);
}
