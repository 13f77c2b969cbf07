/*
 * Order confirm presenter: a pre-order by address and drug store, an address lookup, order
 * creation with total and comment, payment info by order number, and RecyclerView setup.
 */
package com.zy.wenzhen.presentation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zy.wenzhen.domain.OrdersConfirm;

/**
 * 确认订单页面Presenter
 */

public interface OrdersConfirmPresenter extends Presenter {
    void getPreOrder(int addressId, int drugStoreId);
    void createOrder(int medicineOrderAddressId, double total, String comment, String orderId, String orderType);
    void getAddress();
    void getPayInfo(String orderNo);
    void initRecyclerView(Context context, RecyclerView recyclerView, OrdersConfirm ordersConfirm);
}
