package com.zy.im;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zy.im.avchat.AVChatProfile;
import com.zy.im.avchat.activity.AVChatActivity;
import com.zy.im.avchat.service.FloatService;
import com.zy.im.avchat.service.ObserverService;
import com.zy.im.uinfo.UserInfoHelper;
import com.zy.wenzhen.activities.MainActivity;
import com.zy.wenzhen.jobs.ChatJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.idle;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.open;
import static com.zy.hospital.patient.TestSupport.text;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video call (I1): a doctor's call to the logged-in patient, shrunk to the floating window, watched until it ends. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HospitalBackend.start();
        ChatJobsTest.resetIm();
        AVChatProfile.getInstance().setAVChatting(false); // a failed test may have left its call going
    }

    @After
    public void tearDown() {
        HospitalBackend.stop();
    }

    /**
     * I1: the doctor's call opens the call screen (a second caller meanwhile is not shown); minimized at 90 s, the
     * notification and the floating window each reopen it going on from 01:30.
     */
    @Test
    public void incomingCallReopensOnItsTime() {
        AVChatActivity screen = incomingCall();
        AVChatManager.getInstance().incomingCall("d_103");
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        List<ServiceController<?>> services = minimize(screen);

        Notification calling = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        AVChatActivity fromNotification = open(AVChatActivity.class, shadowOf(calling.contentIntent).getSavedIntent());
        assertEquals("01:30", text(fromNotification, R.id.avchat_video_time));
        View floating = floatingWindow();
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        AVChatActivity fromWindow = open(AVChatActivity.class, nextCallScreen());
        assertEquals("01:30", text(fromWindow, R.id.avchat_video_time));
        fromWindow.findViewById(R.id.avchat_hang_up).performClick();
        assertFalse(AVChatProfile.getInstance().isAVChatting());
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    /** I1: minimized, the call floats with the peer's video and a notification; the peer's hang-up ends it all. */
    @Test
    public void peerHangUpEndsFloatingCall() {
        List<ServiceController<?>> services = minimize(incomingCall());
        View floating = floatingWindow();
        assertTrue(floating != null);
        assertEquals(1, ((android.view.ViewGroup) floating.findViewById(R.id.small_size_preview)).getChildCount());
        Notification calling = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("李明", calling.extras.getString(Notification.EXTRA_TITLE));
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
        List<ServiceController<?>> services = minimize(incomingCall());
        AVChatManager.getInstance().localPhoneCall();
        waitUntil(() -> !AVChatProfile.getInstance().isAVChatting());
        assertEquals("本机来电，视频通话已结束", lastToast());
        assertStopped(services);
    }

    /** I1: kicked out of IM during a minimized call, the app ends the call and both its services stop. */
    @Test
    public void kickOutEndsMinimizedCall() {
        List<ServiceController<?>> services = minimize(incomingCall());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AuthService.kickOut();
        waitUntil(() -> !AVChatProfile.getInstance().isAVChatting());
        assertTrue(AVChatManager.getInstance().isLocalVideoMuted());
        assertStopped(services);
        main.pause().stop().destroy();
    }

    /** The patient logged in (app and IM, the kit's profiles synced); doctor d_101 calls: the call screen the app opens. */
    private AVChatActivity incomingCall() {
        ChatJobsTest.logInWithIm();
        waitUntil(() -> "李明".equals(UserInfoHelper.getUserTitleName("d_101", SessionTypeEnum.P2P)));
        AVChatManager.getInstance().muteLocalVideo(false);
        AVChatManager.getInstance().incomingCall("d_101");
        AVChatActivity screen = open(AVChatActivity.class, nextCallScreen());
        assertTrue(AVChatProfile.getInstance().isAVChatting());
        assertEquals("李明", screen.getTitle().toString());
        return screen;
    }

    /** The next call screen the app started (waiting for it), other screens passed over. */
    private Intent nextCallScreen() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null
                && AVChatActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The call screen shrunk: the services it starts, running as the system would run them. */
    private List<ServiceController<?>> minimize(AVChatActivity screen) {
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

    /** I1: back on the call screen ends the call, so the doctor's next call opens the call screen again. */
    @Test
    public void backEndsCallAndNextCallRings() {
        AVChatActivity screen = incomingCall();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertFalse(AVChatProfile.getInstance().isAVChatting());

        AVChatManager.getInstance().incomingCall("d_101");
        AVChatActivity again = open(AVChatActivity.class, nextCallScreen());
        again.findViewById(R.id.avchat_hang_up).performClick();
    }
}
