/*
 * Order status callbacks: a ConsultationList page, a treatment id or getTreatmentIdDefault, and a
 * finished cancel.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.ConsultationList;

/**
 * 订单状态页面View
 */

public interface OrderStatusView extends BaseView {
    void onDataLoaded(ConsultationList consultationList);
    void getTreatmentId(Integer treatmentId);
    void getTreatmentIdDefault();
    void cancelOrderSuccess();
}
