/*
 * Presenter contract with one request, which resolves a treatment id from a given order id string.
 */
package com.zy.wenzhen.presentation;

public interface PaySuccessPresenter extends Presenter {
    void getTreatmentId(String orderId);
}
