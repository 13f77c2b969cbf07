/*
 * Consultation payment presenter: it initializes by department, submits an order with doctor,
 * mode, description and price, then gets payment info, passes back the aliPayResult string, or
 * calls payFree.
 */
package com.zy.wenzhen.presentation;

/**
 * 支付服务页面	
 */
public interface PayConsultationsPresenter extends Presenter {
    void initData(int departmentId);

    void submitOrder(int doctorId, int consultationMode, String illnessDesc, double price);

    void getPayInfo(String orderId);

    void aliPayResult(String payResult);

    void payFree(String orderId);
}
