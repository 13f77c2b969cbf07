/**
 * Stand-in for the CCB net-pay SDK's CcbPayWechatPlatform (com.ccb.ccbnetpay, not served here):
 * CCB payment through WeChat; see Platform for what pay() does.
 */
package com.ccb.ccbnetpay.platform;

public class CcbPayWechatPlatform extends Platform {

    public static class Builder extends BaseBuilder<CcbPayWechatPlatform, Builder> {

        public Builder() {
            super(new CcbPayWechatPlatform());
        }
    }
}
