/*
 * Stores one boolean flag, whether messages need reloading, in a private SharedPreferences file.
 * The setter writes it and the getter reads it, and the getter returns true when nothing has been
 * stored yet.
 */
package com.zy.wenzhen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LoadMsgUtils {
    private static String IS_NEED_LOAD_MSG = "IS_NEED_LOAD_MSG";
    private static String IS_NEED = "IS_NEED";


    public static void setIsNeedUpdateMsg(Context context, boolean isNeedLoadMsg) {
        SharedPreferences mutualPreferences = context.getSharedPreferences(IS_NEED_LOAD_MSG, Context.MODE_PRIVATE);
        // apply commits in the background, but a getBoolean right after it already sees the new
        // value in memory.
        mutualPreferences.edit().putBoolean(IS_NEED, isNeedLoadMsg).apply();
    }

    public static boolean getIsNeedUpdateMsg(Context context) {
        SharedPreferences mutualPreferences = context.getSharedPreferences(IS_NEED_LOAD_MSG, Context.MODE_PRIVATE);
        return mutualPreferences.getBoolean(IS_NEED, true);
    }
}
