package com.zy.hospital.patient.shadows;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host adaptation: on a phone the LocalBroadcastManager (one static instance) lives as long as the app's process and
 * its application. Here each test gets a new application in the same process, so a test gets a manager of its own
 * application, and no screen left from an earlier test hears its broadcasts.
 */
@Implements(LocalBroadcastManager.class)
public class ShadowLocalBroadcastManager {

    @Implementation
    protected static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        LocalBroadcastManager instance = ReflectionHelpers.getStaticField(LocalBroadcastManager.class, "mInstance");
        if (instance == null || ReflectionHelpers.getField(instance, "mAppContext") != app) {
            instance = ReflectionHelpers.callConstructor(LocalBroadcastManager.class, ClassParameter.from(Context.class, app));
            ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", instance);
        }
        return instance;
    }
}
