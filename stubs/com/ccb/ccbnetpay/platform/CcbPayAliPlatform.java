/**
 * Stand-in for the CCB net-pay SDK's CcbPayAliPlatform (com.ccb.ccbnetpay, not served here):
 * CCB payment through Alipay; see Platform for what pay() does.
 */
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public class CcbPayAliPlatform extends Platform {

    public static class Builder {
        private final CcbPayAliPlatform platform = new CcbPayAliPlatform();

        public Builder setActivity(Activity activity) {
            platform.activity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            platform.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            platform.params = params;
            return this;
        }

        public CcbPayAliPlatform build() {
            return platform;
        }
    }
}
