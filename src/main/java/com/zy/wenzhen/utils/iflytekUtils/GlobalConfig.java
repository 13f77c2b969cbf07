/*
 * Holds one constant: the app id string for the voice SDK.
 */
package com.zy.wenzhen.utils.iflytekUtils;

public class GlobalConfig {
    public static final String IFLY_VOICE_SDK_APP_ID = "YOUR_IFLYTEK_APP_ID";
}
