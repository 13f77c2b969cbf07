/*
 * Constants holding intent action strings, so senders and receivers compare identical values.
 */
package com.zy.zhuanzhen.constant;

public class IntentAction {
    //微信支付结果
    public static final String WX_PAY_SUCCESS ="com.zy.zhuanzhen.fragment.DepositOrdersFragment.wx_pay_success";

    public static final String WX_PAYMENT_SUCCESS="com.zy.wenzhen.activities.WebPageActivity";
}
