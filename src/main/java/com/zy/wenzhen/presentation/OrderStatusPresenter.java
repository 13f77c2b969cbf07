/*
 * Order status presenter: pages filtered by a list of selected indexes, cancellation by order id,
 * and a treatment id lookup.
 */
package com.zy.wenzhen.presentation;

import java.util.ArrayList;

/**
 * 订单状态页面Presenter
 */

public interface OrderStatusPresenter extends Presenter {
    void loadData(int pageNo, int pageSize, ArrayList<Integer> selectedIndex);
    void cancelOrder(String orderId);
    void getTreatmentId(String orderId);
}
