/*
 * Wraps one Baidu LocationClient built on the application context. One listener, registered at
 * construction, forwards each result to whichever OnLocationListener was passed last.
 * requestLocation starts the client on first use and asks the running client for a new fix
 * afterwards. stopLocation stops it, so the next request starts it again.
 */
package com.zy.wenzhen.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * 百度定位：一次 requestLocation 得到一次结果，GPS 或网络定位成功回调 onSuccess，否则回调 onFailed。
 */
public class LocationHelper {

    public interface OnLocationListener {
        void onSuccess(BDLocation location);

        void onFailed(String error);
    }

    private final LocationClient mLocationClient;
    private OnLocationListener mListener;

    public LocationHelper(Context context) {
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Results that arrive before the first request are dropped.
                if (mListener == null) {
                    return;
                }
                int type = location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                    mListener.onSuccess(location);
                } else {
                    mListener.onFailed("定位失败，错误码：" + type);
                }
            }
        });
    }

    public void requestLocation(OnLocationListener listener) {
        // Replaces any earlier listener, so only the latest caller gets the results.
        mListener = listener;
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    public void stopLocation() {
        mLocationClient.stop();
    }
}
