package com.zy.im;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.zy.im.avchat.AVChatProfile;
import com.zy.im.avchat.activity.AVChatActivity;
import com.zy.im.avchat.service.FloatService;
import com.zy.im.avchat.service.ObserverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video call (I1): the call shrunk to the floating window, watched until it ends. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** I1: minimized, the call floats with the peer's video and a notification; the peer's hang-up ends it all. */
    @Test
    public void peerHangUpEndsFloatingCall() {
        List<ServiceController<?>> services = minimizedCall();
        View floating = floatingWindow();
        assertTrue(floating != null);
        assertEquals(1, ((android.view.ViewGroup) floating.findViewById(R.id.small_size_preview)).getChildCount());
        Notification calling = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("视频通话中，点击返回通话", calling.extras.getString(Notification.EXTRA_TEXT));

        AVChatManager.getInstance().peerHangUp("d_101");
        waitUntil(() -> !AVChatProfile.getInstance().isAVChatting());
        assertEquals("对方已挂断，通话结束", lastToast());
        assertTrue(AVChatManager.getInstance().isLocalVideoMuted());
        assertStopped(services);
    }

    /** I1: a phone call coming in on this device ends the video call with its own notice. */
    @Test
    public void localPhoneCallEndsCall() {
        List<ServiceController<?>> services = minimizedCall();
        AVChatManager.getInstance().localPhoneCall();
        waitUntil(() -> !AVChatProfile.getInstance().isAVChatting());
        assertEquals("本机来电，视频通话已结束", lastToast());
        assertStopped(services);
    }

    /** The call screen with doctor d_101, shrunk: the services it starts, running as the system would run them. */
    private List<ServiceController<?>> minimizedCall() {
        AVChatManager.getInstance().muteLocalVideo(false);
        Intent call = new Intent(app, AVChatActivity.class).putExtra("peerAccount", "d_101");
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        assertTrue(AVChatProfile.getInstance().isAVChatting());
        screen.findViewById(R.id.avchat_minimize).performClick();
        assertTrue(screen.isFinishing());

        ShadowApplication shadowApp = shadowOf(app);
        while (shadowApp.getNextStoppedService() != null) {
            // the call screen stops any earlier floating window on opening
        }
        List<ServiceController<?>> services = new ArrayList<>();
        services.add(Robolectric.buildService(FloatService.class, shadowApp.getNextStartedService()).create().startCommand(0, 1));
        services.add(Robolectric.buildService(ObserverService.class, shadowApp.getNextStartedService()).create().startCommand(0, 1));
        return services;
    }

    private View floatingWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getId() == R.id.small_size_preview_layout) {
                return view;
            }
        }
        return null;
    }

    /** Both services asked to stop; the system then destroys them, and the floating window and notification go. */
    private void assertStopped(List<ServiceController<?>> services) {
        ShadowApplication shadowApp = shadowOf(app);
        List<String> stopped = new ArrayList<>();
        for (Intent intent; (intent = shadowApp.getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.toString(), stopped.contains(FloatService.class.getName()));
        assertTrue(stopped.toString(), stopped.contains(ObserverService.class.getName()));
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        assertTrue(floatingWindow() == null);
        assertFalse(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size() > 0);
    }
}
