/*
 * Data holder for one medicine order in a list view. Lombok generates accessors, equals, hashCode,
 * toString, an empty constructor and an all-fields constructor whose parameters follow field
 * order.
 */
package com.zy.wenzhen.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Getter
public class MedicineOrderListSummary {
    private int id;
    private int doctorId;
    private int patientId;
    private String orderId;
    private int bussinessType;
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

    /**
     * Nested per-medicine entries; the empty constructor leaves this list null.
     */
    private List<MedicineOrderListMedicineInfo> prescriptionDetails;
}
