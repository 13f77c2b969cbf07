package com.zy.hospital.patient;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells from the system properties whether the app runs on an emulator image (the Android SDK's
 * goldfish/ranchu emulator or a VirtualBox-based one). LoadingActivity quits when it answers true.
 */
public class EmulatorChecker {

    private static final EmulatorChecker INSTANCE = new EmulatorChecker();

    private EmulatorChecker() {
    }

    public static EmulatorChecker getInstance() {
        return INSTANCE;
    }

    /**
     * True when the properties show an emulator: the qemu flags, an emulator board, or the
     * generic build of the SDK images.
     */
    public boolean readSysProperty() {
        if ("1".equals(get("ro.kernel.qemu")) || "1".equals(get("ro.boot.qemu"))) {
            return true;
        }
        String hardware = get("ro.hardware") + " " + get("ro.boot.hardware");
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")) {
            return true;
        }
        String fingerprint = get("ro.build.fingerprint");
        if (fingerprint.startsWith("generic") || fingerprint.contains("/sdk_gphone") || fingerprint.contains("vbox86")) {
            return true;
        }
        String model = get("ro.product.model");
        return model.contains("Android SDK built for") || model.equals("google_sdk") || model.equals("Emulator");
    }

    /**
     * android.os.SystemProperties is hidden from the SDK, so it is reached by reflection. An
     * unreadable property counts as empty.
     */
    private static String get(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
