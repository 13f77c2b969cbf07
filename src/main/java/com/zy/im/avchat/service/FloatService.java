/*
 * Shows an ongoing video call as a small draggable overlay window that stays on screen outside the
 * call activity. onCreate builds the overlay view and its window parameters, starts a background
 * thread that posts an update message every second, and acquires a full wake lock. onStartCommand
 * adds the window, attaches the peer's video render and starts the call timer from the passed base
 * time. Dragging moves the window, and a tap stops this service and ObserverService and reopens
 * AVChatActivity with the peer and the timer base. When the shown peer leaves the channel, both
 * services stop and local video is muted.
 */
package com.zy.im.avchat.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.im.R;
import com.zy.im.avchat.AVChatProfile;
import com.zy.im.avchat.activity.AVChatActivity;

import java.util.Map;

public class FloatService extends Service implements AVChatStateObserver {

    protected static final String TAG = "FloatService";
    /**
     * Value of Message.what that the ticker thread sends and HandlerUI answers by re-laying out
     * the overlay.
     */
    private static final int UPDATE_PIC = 0x100;
    private WindowManager windowManager;
    /**
     * Offset of the finger inside the overlay at ACTION_DOWN, subtracted from the raw position so
     * the window moves without jumping under the finger.
     */
    private float mTouchX, mTouchY;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Latest raw touch position, with y shifted up by the status bar height so it matches the
     * overlay's window coordinates.
     */
    private float x, y;
    /**
     * Zero until the first touch, which measures it once from the visible display frame.
     */
    private int statusBarHeight;
    private PowerManager pm;
    private PowerManager.WakeLock wl;
    private LinearLayout smallSizePreviewLayout;// 小窗口容器
    private AVChatVideoRender smallRender;
    private String peerAccount;
    private Chronometer time;
    /**
     * Chronometer base received from the starter, so the overlay timer continues the call's
     * elapsed time instead of restarting at zero.
     */
    private long baseTime;
    private HandlerUI handler = null;// 主线程消息处理
    private Thread updateThread = null;
    private View view;
    private FrameLayout smallSizePreviewFrameLayout;// 小窗口
    /**
     * Tracks whether view is attached to the window manager, so refresh adds it only once and
     * removeView removes it only while attached.
     */
    private boolean viewAdded = false;
    /**
     * Set once the overlay is being torn down; the periodic handler then stops calling refresh so
     * it does not re-add the removed view.
     */
    private boolean viewHide = false;
    /**
     * Raw position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private float mStartX, mStartY;

    // 触摸事件处理
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The top of the visible display frame is the status bar height, used to turn raw
            // screen y into the overlay's y.
            if (statusBarHeight == 0) {
                View rootView = view.getRootView();
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                statusBarHeight = r.top;
            }

            x = event.getRawX();
            y = event.getRawY() - statusBarHeight;
            // Gravity switches from the initial top-end placement to top-left so layoutParams x
            // and y are measured from the left edge, the same origin as the raw touch coordinates.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    mStartX = x;
                    mStartY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateViewPosition();
                    break;
                case MotionEvent.ACTION_UP:
                    updateViewPosition();
                    mTouchX = mTouchY = 0;
                    float endX = x;
                    float endY = y;
                    // A release within 5 pixels of the press on both axes counts as a tap: press
                    // at (100,200) and release at (103,204) gives max(3,4)=4, so the full call
                    // screen is reopened, while a 6-pixel move is only a drag.
                    if (Math.max(Math.abs(endX - mStartX), Math.abs(endY - mStartY)) <= 5) {
                        LogUtil.e(TAG, "FloatService : 点击视频悬浮最大化");
                        viewHide = true;
                        // The base is read before stopping so AVChatActivity can keep counting
                        // from the same start.
                        long endTime = time.getBase();
                        time.stop();
                        // viewHide is already set, so a tick still queued for the handler will not
                        // re-add the view removed here.
                        removeView();
                        Intent stopFloatServiceIntent = new Intent(getApplicationContext(), FloatService.class);
                        stopService(stopFloatServiceIntent);
                        Intent stopObserverServciceIntent = new Intent(getApplicationContext(), ObserverService.class);
                        stopService(stopObserverServciceIntent);

                        Intent startIntent = new Intent(getApplicationContext(), AVChatActivity.class);
                        // NEW_TASK is required because the activity is started from a service
                        // context, not from an activity.
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startIntent.putExtra("isFloat", true);
                        startIntent.putExtra("peerAccount", peerAccount);
                        startIntent.putExtra("endTime", endTime);
                        startActivity(startIntent);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "onCreate");
        super.onCreate();
        createFloatView();
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "bright");
        // Held for as long as the overlay lives; onDestroy releases it if it is still held.
        wl.acquire();
        // Registers for call state callbacks such as onUserLeave; onDestroy passes false with the
        // same instance to unregister.
        AVChatManager.getInstance().observeAVChatState(this, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand");
        // Adds the overlay window on the first start and only re-lays it out on later starts.
        refresh();
        if (intent != null) {
            peerAccount = intent.getStringExtra("peerAccount");
            baseTime = intent.getLongExtra("time", 0);
            // Without a peer account neither the video render nor the timer is set up, and the
            // overlay shows just as inflated.
            if (!TextUtils.isEmpty(peerAccount)) {
                //视频播放
                initSmallSurfaceView(peerAccount);
                refresh();
                // Chronometer counts from a base in the SystemClock.elapsedRealtime timebase; a
                // missing time extra gives base 0.
                time.setBase(baseTime);
                time.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        super.onDestroy();
        AVChatManager.getInstance().observeAVChatState(this, false);
        viewHide = true;
        // Interrupting ends the ticker loop; the loop re-sets the flag itself if the interrupt
        // arrives during sleep.
        if (updateThread != null) {
            updateThread.interrupt();
        }
        removeView();
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    /**
     * Removes the overlay only while attached, so the tap path and onDestroy can both call it
     * without removing the view twice.
     */
    public void removeView() {
        if (viewAdded) {
            windowManager.removeView(view);
            viewAdded = false;
        }
    }


    /**
     * Ticker run on its own thread: posts UPDATE_PIC to the main-thread handler once a second
     * until the thread is interrupted.
     */
    class UpdateUI implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                Message message = handler.obtainMessage();
                message.what = UPDATE_PIC;
                handler.sendMessage(message);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Thread.sleep clears the interrupt flag when it throws, so it is set again
                    // here; otherwise the while condition would never see it and the loop would
                    // keep running.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    // 主线程,进行UI的刷新
    class HandlerUI extends Handler {

        /**
         * The no-argument constructor binds to the looper of the creating thread; createFloatView
         * calls it from onCreate on the main thread, so refresh runs there.
         */
        public HandlerUI() {
            super();
        }

        public HandlerUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PIC:
                    // Ticks that arrive after teardown began are ignored so refresh does not
                    // re-add the removed view.
                    if (!viewHide) {
                        refresh();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Called once from onCreate; the view, window manager and layoutParams set here are used by
     * every later method, so they exist before onStartCommand first calls refresh.
     */
    private void createFloatView() {

        // The handler must exist before the thread starts because run reads it immediately.
        handler = new HandlerUI();
        UpdateUI updateUI = new UpdateUI();
        updateThread = new Thread(updateUI);
        updateThread.start();

        view = LayoutInflater.from(this).inflate(
                R.layout.module_nim_activity_avchat_float, null);
        smallSizePreviewFrameLayout = (FrameLayout) view
                .findViewById(R.id.small_size_preview_layout);
        smallSizePreviewLayout = (LinearLayout) view
                .findViewById(R.id.small_size_preview);
        time = (Chronometer) view.findViewById(R.id.avchat_video_min_time);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        smallSizePreviewFrameLayout.setOnTouchListener(touchListener);
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath; the window type given
        // here is replaced below by one chosen from the SDK level.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        // From API 26 it uses TYPE_APPLICATION_OVERLAY, on 25 TYPE_PHONE, from 19 to 24 TYPE_TOAST,
        // and below 19 TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT > 24) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.gravity = Gravity.TOP | Gravity.END;// 调整悬浮窗口至右上角
    }

    private void updateViewPosition() {
        // Places the window so the touched point stays under the finger: raw (300,500) with an
        // inner offset of (20,30) puts the window's corner at (280,470).
        layoutParams.x = (int) (x - mTouchX);
        layoutParams.y = (int) (y - mTouchY);
        windowManager.updateViewLayout(view, layoutParams);
    }

    /**
     * Both branches bind the account's video to smallRender and move it into the small layout; the
     * render is created on the first call and reused on later starts.
     */
    public void initSmallSurfaceView(String account) {
        if (smallRender == null) {
            smallRender = new AVChatVideoRender(FloatService.this);
            AVChatManager.getInstance().setupVideoRender(account, smallRender, false, 2);
            addIntoSmallSizePreviewLayout(smallRender);
        } else {
            AVChatManager.getInstance().setupVideoRender(account, smallRender, false, 2);
            addIntoSmallSizePreviewLayout(smallRender);
        }
    }

    private void addIntoSmallSizePreviewLayout(SurfaceView surfaceView) {
        // A view can have only one parent, so the surface is detached from any earlier container
        // before it is added here.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) (surfaceView.getParent())).removeView(surfaceView);
        }
        smallSizePreviewLayout.addView(surfaceView);
        // Media-overlay Z order puts this surface above other ordinary surface views in the same
        // window.
        surfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * Adds the overlay on the first call and only updates its layout afterwards, keeping viewAdded
     * in step with the window manager.
     */
    private void refresh() {
        if (viewAdded) {
            windowManager.updateViewLayout(view, layoutParams);
        } else {
            windowManager.addView(view, layoutParams);
            viewAdded = true;
        }
    }

    @Override
    public int onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame) {
        return 0;
    }

    @Override
    public int onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return 0;
    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onJoinedChannel(int i, String s, String s1) {

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onUserJoined(String s) {

    }

    @Override
    public void onUserLeave(String s, int i) {

        // Only the peer this overlay shows ends the call here; other users leaving are ignored,
        // and local video is muted only if it is not muted already.
        if (s.equals(peerAccount)) {
            Intent stopFloatServiceIntent = new Intent(getApplicationContext(), FloatService.class);
            stopService(stopFloatServiceIntent);
            Intent stopObserverServciceIntent = new Intent(getApplicationContext(), ObserverService.class);
            stopService(stopObserverServciceIntent);
            AVChatProfile.getInstance().setAVChatting(false);
            if (!AVChatManager.getInstance().isLocalVideoMuted()) {
                AVChatManager.getInstance().muteLocalVideo(true);
            }
            ToastUtil.showToast(this, "对方已挂断，通话结束");
        }
    }

    @Override
    public void onDeviceEvent(int i, String s) {

    }

    @Override
    public void onConnectionTypeChanged(int i) {

    }

    @Override
    public void onNetworkQuality(String account, int quality) {
        LogUtil.i(TAG, "onNetworkQuality() executed");
    }


    @Override
    public void onCallEstablished() {
        LogUtil.i(TAG, "onCallEstablished() executed");
    }

    @Override
    public void onDisconnectServer() {
        LogUtil.i(TAG, "onDisconnectServer() executed");
    }

    @Override
    public void onTakeSnapshotResult(String s, boolean b, String s1) {

    }

    @Override
    public void onLocalRecordEnd(String[] strings, int i) {

    }

    @Override
    public void onAudioOutputDeviceChanged(int i) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {

    }

    @Override
    public void onProtocolIncompatible(int status) {
        LogUtil.i(TAG, "onProtocolIncompatible() executed");
    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int currentWidth, int currentHeight, int rotate) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {

    }

    @Override
    public void onStartLiveResult(int code) {

    }

    @Override
    public void onStopLiveResult(int code) {

    }
}
