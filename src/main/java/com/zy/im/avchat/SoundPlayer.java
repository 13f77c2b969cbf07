package com.zy.im.avchat;

import android.content.Context;
import android.media.Ringtone;

/**
 * The call's ring tone. The call engine is a stand-in here and no call rings, so stop() usually finds nothing playing.
 */
public class SoundPlayer {

    private static SoundPlayer instance;

    private Ringtone ringtone;

    public static synchronized SoundPlayer instance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public synchronized void stop() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        ringtone = null;
    }
}
