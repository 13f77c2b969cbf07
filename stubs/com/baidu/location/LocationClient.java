/**
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served here): the
 * phone's location device. It reports, on the main thread, the fix that a test or the start
 * example set with setTestLocation(BDLocation); with none set (null) it reports a result of type
 * TypeCriteriaException, as a phone without a fix does.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location;
            if (testLocation != null) {
                location = new BDLocation(testLocation);
            } else {
                location = new BDLocation();
                location.setLocType(BDLocation.TypeCriteriaException);
            }
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The fix this device reports from now on; null = no fix. */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Starts the device, which then reports one result. */
    public void start() {
        started = true;
        requestLocation();
    }

    /** Asks a started device for one more result. */
    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(report);
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }
}
