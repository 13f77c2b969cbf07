package com.zy.hospital.patient.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host adaptation: Robolectric gives no native library folder, so SoLoader's set-up (called by
 * Fresco.initialize) has nothing to scan here. The app's code calls Fresco as on a phone.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
