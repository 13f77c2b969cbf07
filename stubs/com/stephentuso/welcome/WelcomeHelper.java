/**
 * Stand-in for the welcome-screen library's WelcomeHelper (com.stephentuso:welcome, not served
 * here): starts a WelcomeActivity for a result.
 */
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Intent;

public class WelcomeHelper {

    private final Activity activity;
    private final Class<? extends WelcomeActivity> activityClass;

    public WelcomeHelper(Activity activity, Class<? extends WelcomeActivity> activityClass) {
        this.activity = activity;
        this.activityClass = activityClass;
    }

    /**
     * Shows the welcome screen whatever was shown before; the result (RESULT_OK when completed,
     * RESULT_CANCELED on back) comes back to the activity under requestCode.
     */
    public void forceShow(int requestCode) {
        activity.startActivityForResult(new Intent(activity, activityClass), requestCode);
    }
}
