package com.zy.zhuanzhen.domain;

import lombok.Data;

/**
 * A payment method offered for a deposit order: 1 WeChat, 2 Alipay.
 */
@Data
public class PayType {
    private int payType;
}
