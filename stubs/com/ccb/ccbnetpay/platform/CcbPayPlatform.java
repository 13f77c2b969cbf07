/**
 * Stand-in for the CCB net-pay SDK's CcbPayPlatform (com.ccb.ccbnetpay, not served here): CCB's
 * own app or H5 payment; see Platform for what pay() does.
 */
package com.ccb.ccbnetpay.platform;

public class CcbPayPlatform extends Platform {

    private PayStyle payStyle;

    public static class Builder extends BaseBuilder<CcbPayPlatform, Builder> {

        public Builder() {
            super(new CcbPayPlatform());
        }

        public Builder setPayStyle(PayStyle payStyle) {
            platform.payStyle = payStyle;
            return this;
        }
    }
}
