/**
 * Stand-in for the CCB net-pay SDK's CcbPayWechatPlatform (com.ccb.ccbnetpay, not served here):
 * CCB payment through WeChat; see Platform for what pay() does.
 */
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public class CcbPayWechatPlatform extends Platform {

    public static class Builder {
        private final CcbPayWechatPlatform platform = new CcbPayWechatPlatform();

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

        public CcbPayWechatPlatform build() {
            return platform;
        }
    }
}
