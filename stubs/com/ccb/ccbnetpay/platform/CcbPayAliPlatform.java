/**
 * Stand-in for the CCB net-pay SDK's CcbPayAliPlatform (com.ccb.ccbnetpay, not served here):
 * CCB payment through Alipay; see Platform for what pay() does.
 */
package com.ccb.ccbnetpay.platform;

public class CcbPayAliPlatform extends Platform {

    public static class Builder extends BaseBuilder<CcbPayAliPlatform, Builder> {

        public Builder() {
            super(new CcbPayAliPlatform());
        }
    }
}
