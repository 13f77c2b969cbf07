/*
 * Holds one medicine line of an order list: the prescription's dosage details, its price and
 * quantity, and the order number, with a nested header object; Lombok generates the accessors and
 * constructors.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the fields in declaration order, so reordering fields changes its
 * signature.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MedicineOrderListMedicineInfo {
    private int id;
    private int prescriptionInfoId;//处方信息id
    private int medicineId;//药品Id
    private String frequency;//	服药频率
    private String dose;//剂量
    private String medicationMethods;//	服药方式
    private int amount;//单次量
    private String unit;//单位
    private String doctorAdvice;//用药嘱咐
    private int days;//服药周期
    private String specifications;//	规格
    private double price;//药品价格
    private String medicineName;//药品名字
    private int medicineNumber;//	药品数量
    private String orderId;//订单号
    private int status;
    private int refundType;
    /**
     * Lombok names this boolean's getter isAlreadyWriteFlag.
     */
    private boolean alreadyWriteFlag;
    private MedicineOrderListHeaderInfo headerInfo;
}
