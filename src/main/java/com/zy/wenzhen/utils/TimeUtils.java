/*
 * Small date helpers built on Calendar and SimpleDateFormat, using the device's default time zone.
 */
package com.zy.wenzhen.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * @param millis epoch milliseconds
     * @return the day as yyyy-MM-dd
     */
    public static String getDate(long millis) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.CHINA only fixes the digits and does not change the time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
