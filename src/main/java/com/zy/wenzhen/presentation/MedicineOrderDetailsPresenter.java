/*
 * Medicine order detail presenter: it sets up the list, then loads details, cancels, checks status
 * or gets payment info, each by order id string.
 */
package com.zy.wenzhen.presentation;

/**
 * 取药详情页面Presenter
 */

public interface MedicineOrderDetailsPresenter extends Presenter {

    interface View extends BaseView {
    }

    void initRecyclerView();
    void getOrderDetails(String orderId);
    void onCancel(String orderId);
    void getOrderStatus(String orderId);

    void getPayInfo(String orderId);
}
