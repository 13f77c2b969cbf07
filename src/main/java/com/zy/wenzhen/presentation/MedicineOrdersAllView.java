/*
 * All-orders callbacks: a MedicineOrdersList page, a failure, a finished cancel, and AliPay
 * payment info.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.MedicineOrdersList;

/**
 * 全部取药订单页面View
 */

public interface MedicineOrdersAllView extends BaseView {
    void loadSuccess(MedicineOrdersList medicineOrdersList);
    void loadFail();
    void cancelSuccess();

    void payInfoSuccess(AliPay aliPay);
}
