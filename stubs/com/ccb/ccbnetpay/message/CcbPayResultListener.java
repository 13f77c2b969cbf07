/**
 * Stand-in for the CCB net-pay SDK's CcbPayResultListener (com.ccb.ccbnetpay, not served here):
 * the payment's outcome.
 */
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {

    void onSuccess(Map<String, String> result);

    void onFailed(String message);
}
