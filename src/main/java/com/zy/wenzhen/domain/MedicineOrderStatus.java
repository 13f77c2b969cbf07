/*
 * Data holder for a medicine order's payment, delivery and refund details. Lombok generates
 * accessors, equals, hashCode, toString and an all-fields constructor whose parameters follow
 * field order.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Getter
public class MedicineOrderStatus {
    private int id;
    private String orderId;
    private int bussinessType;
    private int bussinessId;
    private int payType;
    private double payFee;
    private int payerId;
    private String payer;
    /**
     * With the empty constructor, unset primitive time fields read as zero, not null.
     */
    private long payTime;
    private long createTime;
    private long updateTime;
    private int status;
    private String transactionNo;
    private String deliveryAddress;
    private String consignee;
    private String consigneePhone;
    private long sentDateTime;
    private long refundCreateDateTime;
    private long refundOverDateTime;
    private String refundNote;
    private String auditor;
}
