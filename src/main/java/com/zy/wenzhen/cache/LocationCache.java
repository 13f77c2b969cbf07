/*
 * Keeps three kinds of location state in one private preferences file. The first is the
 * family-doctor area: area code, city, district and province. The second is a city code with its
 * city name. The third is the time of the last location update. Each setter writes only its own
 * keys, and each getter returns 0 or empty strings for keys never written.
 */
package com.zy.wenzhen.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.zy.wenzhen.domain.Location;

public class LocationCache {

    private static final String LOCATION_PREF = "LOCATION_PREF";

    private static final String LOCATION_CITY_CODE = "LOCATION_CITY_CODE";

    private static final String LOCATION_CITY = "LOCATION_CITY";

    private static final String LOCATION_LAST_TIME = "LOCATION_LAST_TIME";

    private static final String AD_CODE = "AD_CODE";

    private static final String FD_CITY = "FD_CITY";

    private static final String FD_DIS = "FD_DIS";

    private static final String FD_PROVINCE = "FD_PROVINCE";


    /**
     * The region argument is stored under FD_DIS and comes back as the district of the returned
     * Location.
     */
    public static void setFamilyDoctorLocation(Context context, String adCode,String city,String region,String province) {
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_PREF, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AD_CODE, adCode).apply();
        editor.putString(FD_CITY, city).apply();
        editor.putString(FD_DIS, region).apply();
        editor.putString(FD_PROVINCE, province).apply();
        editor.commit();
    }

    public static Location getFamilyDoctorLocation(Context context){
        Location location = new Location();
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_PREF, 0);
        location.setAdCode(preferences.getString(AD_CODE, ""));
        location.setCity(preferences.getString(FD_CITY, ""));
        location.setProvince(preferences.getString(FD_PROVINCE, ""));
        location.setDistrict(preferences.getString(FD_DIS, ""));

        return location;
    }

    public static void setLocation(Context context, int cityCode, String city) {
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_PREF, 0);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LOCATION_CITY_CODE, cityCode).apply();
        editor.putString(LOCATION_CITY, city).apply();
        editor.commit();
    }

    /**
     * Returns the code and name together as an Android Pair. Before setLocation has been called,
     * the pair is 0 and an empty string.
     */
    public static Pair<Integer, String> getLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_PREF, 0);
        int cityCode = preferences.getInt(LOCATION_CITY_CODE, 0);
        String city = preferences.getString(LOCATION_CITY, "");
        return new Pair<>(cityCode, city);
    }

    public static void setLocationLastTime(Context context, long time) {
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_PREF, 0);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LOCATION_LAST_TIME, time).apply();
        editor.commit();
    }

    public static long getLocationLastTime(Context context) {
        // 0 means no time has been recorded yet. The unit is whatever the caller passed to
        // setLocationLastTime.
        return context.getSharedPreferences(LOCATION_PREF, 0).getLong(LOCATION_LAST_TIME, 0);
    }
}
