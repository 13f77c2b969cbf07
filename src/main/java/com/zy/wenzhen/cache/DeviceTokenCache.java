/*
 * Stores and reads one device token in its own private preferences file, kept apart from the
 * encrypted account store.
 */
package com.zy.wenzhen.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceTokenCache {

    //设备的token
    private static String DEVICE_TOKEN = "DEVICE_TOKEN";

    private static String DEVICE_TOKEN_PREF = "DEVICE_TOKEN_PREF";

    public static void setDeviceTokenPreferences(Context context, String deviceToken){
        // Mode 0 is Context.MODE_PRIVATE. Both methods open the file by the same name, so they
        // share it.
        SharedPreferences preferences = context.getSharedPreferences(DEVICE_TOKEN_PREF, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEVICE_TOKEN, deviceToken);
        editor.apply();
    }

    public static String getDeviceTokenPreferences(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEVICE_TOKEN_PREF, 0);
        // Returns an empty string until a token has been stored.
        String deviceToken = preferences.getString(DEVICE_TOKEN, "");
        return deviceToken;
    }
}
