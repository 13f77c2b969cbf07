/*
 * Holds the order-level data of a medicine order list: doctor, patient, payment, prices,
 * timestamps, refund state and total medicine count, with Lombok-generated accessors and
 * constructors.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Generated equals and hashCode compare every field below, including the timestamps.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MedicineOrderListOthersInfo {
    private int id;
    private int doctorId;
    private int patientId;
    private int payId;
    private int status;
    private double medicineTotalPrice;
    private double payFee;
    private double freight;
    private long updateTime;
    private long createTime;
    private long refundCreateDateTime;
    private long refundOverDateTime;
    private int refundType;
    private String orderId;
    private int medicineNumberCount;
}
