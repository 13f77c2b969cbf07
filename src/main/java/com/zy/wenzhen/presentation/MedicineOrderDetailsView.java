/*
 * Order detail callbacks: details, a finished cancel, the current MedicineOrderStatus, payment
 * info, or a failure.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.MedicineOrderDetails;
import com.zy.wenzhen.domain.MedicineOrderStatus;

/**
 * 取药详情页面View
 */

public interface MedicineOrderDetailsView extends BaseView {
    void loadFail();
    void onOrderDetailsSuccess(MedicineOrderDetails medicineOrdersDetails);
    void onCancelSuccess();
    void onOrderStatusSuccess(MedicineOrderStatus orderStatus);

    /**
     * Payment info arrives as AliPay, the same type the order list and order confirm views
     * receive.
     */
    void getPayInfoSuccess(AliPay aliPay);
}
