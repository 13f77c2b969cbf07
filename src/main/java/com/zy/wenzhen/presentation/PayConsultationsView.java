/*
 * View callbacks for the consultation payment screen: the doctor is loaded, payment is waiting or
 * already done, the order is submitted, Alipay info is fetched, payment succeeds, or the free case
 * passes a treatment id.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.ConsultationApply;
import com.zy.wenzhen.domain.Doctor;

/**
 * 提交问诊单
 *  */

public interface PayConsultationsView extends BaseView {
    /**
     * 医生信息
     *  */
    void loadSuccess(Doctor doctorInfo);

    /**
     * 等待处理
     *  */
    void waitPay();

    /**
     * 成功支付
     *  */
    void alreadyPay();

    /**
     * 提交成功
     *  */
    void submitOrder(ConsultationApply apply);

    void getPayInfoSuccess(AliPay aliPay);

    void paySuccess();

    void payFree(String treatmentId);
}
