package com.zy.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String getDateString(long millis) {
        return getDateTimeString(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Formats epoch millis with the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm".
     */
    public static String getDateTimeString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
