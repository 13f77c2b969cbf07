package com.zy.wenzhen.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 药品订单
 */

@Data
@AllArgsConstructor
@NoArgsConstructor

public class MedicineOrderDetails {

    /**
     * 业务类型  bussinessType
     * 创建时间  createTime
     * 医生ID    doctorId
     * 运费     freight
     * 订单ID   id
     * 药品总价  medicineTotalPrice
     * 病人ID   patientId
     * 支付金额  payFee
     * 支付ID   payId
     * 退款发起时间 refundCreateDateTime
     * 退款完成时间 refundOverDateTime
     * 退款类型    refundType
     * 状态      status
     * 更新时间   updateTime
     */
    private int bussinessType;
    /**
     * Field order fixes the parameter order of the generated all-args constructor. Callers pass
     * values by position, so reordering fields of the same type (the int ids, the long times)
     * compiles but assigns values to the wrong fields.
     */
    private long createTime;
    private int doctorId;
    private long freight;
    private int id;
    private double medicineTotalPrice;
    private int patientId;
    private double payFee;
    private int payId;
    private long refundCreateDateTime;
    private long refundOverDateTime;
    private int refundType;
    private int status;
    private long updateTime;

    /**
     * 处方详情
     */
    private List<PrescriptionDetails> prescriptionDetails;


    @Data
    @AllArgsConstructor
    @NoArgsConstructor

    public static class PrescriptionDetails {

        /**
         * This nested class has its own generated equals and hashCode over all fields, so the
         * outer class's equality compares prescriptionDetails element by element.
         */
        private int amount;
        private int days;
        private String doctorAdvice;
        private String dose;
        private String frequency;
        private int id;
        private String medicationMethods;
        private int medicineId;
        private String medicineName;
        private int prescriptionInfoId;
        private double price;
        private String specifications;
        private String unit;

    }

}
