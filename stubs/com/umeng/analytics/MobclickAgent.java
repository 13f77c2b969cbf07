/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics, not served here): an
 * event is only written to the log, nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("MobclickAgent", "event " + eventId + " " + map);
    }
}
