/*
 * Pairs an order ID with a flag telling whether that order is already paid.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class WXPayResult {

    private boolean alreadyPaid;
    private String orderId;

}
