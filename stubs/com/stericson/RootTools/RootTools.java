/**
 * Stand-in for RootTools (com.stericson.RootTools, not served here): tells whether the device is
 * rooted by looking for an su binary on the usual paths.
 */
package com.stericson.RootTools;

import android.util.Log;

import java.io.File;

public class RootTools {

    public static boolean debugMode = false;

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    public static boolean isRootAvailable() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                if (debugMode) {
                    Log.d("RootTools", "su found at " + path);
                }
                return true;
            }
        }
        return false;
    }
}
