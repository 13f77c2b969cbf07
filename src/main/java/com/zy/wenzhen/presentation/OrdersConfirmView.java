/*
 * Order confirm callbacks: load success or failure, the pre-order, the address, the CreatedOrder,
 * and AliPay payment info.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.CreatedOrder;
import com.zy.wenzhen.domain.OrdersConfirm;

/**
 * 确认订单页面View
 */

public interface OrdersConfirmView extends BaseView {
    void loadFail();
    /**
     * loadSuccess carries no data, unlike the typed success callbacks below it.
     */
    void loadSuccess();
    void getPreOrderSuccess(OrdersConfirm ordersConfirm);
    void getAddressSuccess(AddressManage addressManage);
    void createOrderSuccess(CreatedOrder response);

    void getPayInfoSuccess(AliPay aliPay);
}
