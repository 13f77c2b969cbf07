/*
 * Runs the call screen. On create it stops the floating window and its watcher service, marks a
 * call as in progress, attaches the peer's video render and restarts the timer from the passed
 * base. Hanging up, by button or back, clears the flag, mutes local video, removes the call
 * notification and closes. Minimizing hands the peer account and timer base to both services and
 * closes without clearing the flag, so the call stays marked as in progress.
 */
package com.zy.im.avchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zy.im.R;
import com.zy.im.avchat.AVChatNotification;
import com.zy.im.avchat.AVChatProfile;
import com.zy.im.avchat.service.FloatService;
import com.zy.im.avchat.service.ObserverService;
import com.zy.im.uinfo.UserInfoHelper;

/**
 * The video call screen: the peer's video, the call time, hang up, and shrink to the floating window (FloatService,
 * with ObserverService watching the call). An incoming call opens it (NimUIKit); the floating window and the call's
 * notification reopen it: extras peerAccount and endTime (the timer's base, elapsed-realtime clock).
 */
public class AVChatActivity extends Activity {

    private String peerAccount;
    private Chronometer time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_nim_activity_avchat);
        peerAccount = getIntent().getStringExtra("peerAccount");
        setTitle(UserInfoHelper.getUserTitleName(peerAccount, SessionTypeEnum.P2P));
        // Stopping both services first means that returning from the floating window leaves this
        // screen as the only view of the call.
        stopService(new Intent(getApplicationContext(), FloatService.class));
        stopService(new Intent(getApplicationContext(), ObserverService.class));
        AVChatProfile.getInstance().setAVChatting(true);

        AVChatVideoRender render = new AVChatVideoRender(this);
        AVChatManager.getInstance().setupVideoRender(peerAccount, render, false, 2);
        ((ViewGroup) findViewById(R.id.avchat_video_layout)).addView(render);

        time = (Chronometer) findViewById(R.id.avchat_video_time);
        // With no endTime extra, as for an incoming call, the base is now and the timer starts at
        // zero; a passed base keeps counting from the earlier start.
        time.setBase(getIntent().getLongExtra("endTime", SystemClock.elapsedRealtime()));
        time.start();

        findViewById(R.id.avchat_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        findViewById(R.id.avchat_minimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minimize();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back ends the call instead of leaving it running behind a closed screen.
        hangUp();
    }

    private void hangUp() {
        time.stop();
        AVChatProfile.getInstance().setAVChatting(false);
        if (!AVChatManager.getInstance().isLocalVideoMuted()) {
            AVChatManager.getInstance().muteLocalVideo(true);
        }
        new AVChatNotification(this).cancel();
        finish();
    }

    private void minimize() {
        Intent floatIntent = new Intent(getApplicationContext(), FloatService.class);
        floatIntent.putExtra("peerAccount", peerAccount);
        // Both services get the timer base, so the floating window and a later reopened screen
        // show the same elapsed time.
        floatIntent.putExtra("time", time.getBase());
        startService(floatIntent);
        Intent observerIntent = new Intent(getApplicationContext(), ObserverService.class);
        observerIntent.putExtra("account", peerAccount);
        observerIntent.putExtra("time", time.getBase());
        startService(observerIntent);
        // The in-progress flag stays true here, so new incoming calls are still ignored while the
        // call is minimized.
        time.stop();
        finish();
    }
}
