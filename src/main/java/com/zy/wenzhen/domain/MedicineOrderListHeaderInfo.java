/*
 * Lombok generates the accessors, equals, hashCode, toString and both constructors, making this a
 * plain mutable holder for one order-list header.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 药方列表 用户体
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MedicineOrderListHeaderInfo {

    /**
     * The all-args constructor takes these fields in declaration order, so reordering them changes
     * its parameter order.
     */
    private String orderId;
    private int status;
    private int refundType;
    private String doNotRemoveThis;

}
