/*
 * Holds the fields for a payment request (app and partner IDs, prepay ID, nonce, timestamp,
 * package, signature) as a Lombok bean.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class WXPayInfo {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String noncestr;
    private String timestamp;
    private String packAge;
    private String sign;

}
