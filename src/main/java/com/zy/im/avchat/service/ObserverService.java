/*
 * Watches for events that end a call while it runs in the background, and shows a call
 * notification. onCreate registers a hang-up observer, a local-phone auto-hang-up observer and a
 * receiver for the "kick_out" broadcast; onDestroy unregisters them through the same helpers. Each
 * of the three events stops FloatService and this service, clears the chatting flag in
 * AVChatProfile and mutes local video if it is not already muted. The two call observers also stop
 * the sound player and show a toast. onStartCommand builds the notification from the account and
 * time extras.
 */
package com.zy.im.avchat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.zy.common.utils.LogUtil;
import com.zy.im.R;
import com.zy.im.avchat.AVChatNotification;
import com.zy.im.avchat.AVChatProfile;
import com.zy.im.avchat.SoundPlayer;

public class ObserverService extends Service {

    private static final String TAG = "ObserverService";
    private String account;
    private AVChatNotification notification;
    /**
     * Kept so the same instance can be unregistered in onDestroy.
     */
    private UserStateReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        registerNetCallObserver(true);
        registerUserStateReceiver(true);
        // onStartCommand uses the notification, and it always runs after onCreate, so it exists by
        // then.
        notification = new AVChatNotification(this);
    }

    /**
     * true creates and registers a new receiver, false unregisters the stored one, so the false
     * call must follow a true call.
     */
    private void registerUserStateReceiver(boolean register) {
        if (register) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("kick_out");
            receiver = new UserStateReceiver();
            registerReceiver(receiver, intentFilter);
        } else {
            unregisterReceiver(receiver);
        }
    }


    class UserStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stopping FloatService runs its onDestroy, which removes the overlay and releases its
            // wake lock.
            if (intent.getAction().equals("kick_out")) {
                // 无论音视频处于什么状态，都退出service
                Intent startIntent = new Intent(getApplicationContext(), FloatService.class);
                stopService(startIntent);
                Intent stopIntent = new Intent(getApplicationContext(), ObserverService.class);
                stopService(stopIntent);
                AVChatProfile.getInstance().setAVChatting(false);
                if (!AVChatManager.getInstance().isLocalVideoMuted()) {
                    AVChatManager.getInstance().muteLocalVideo(true);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The notification is built from the "account" and "time" extras. A restart with a
            // null intent skips it.
            account = intent.getStringExtra("account");
            //通知栏
            notification.init(account, intent.getLongExtra("time", 0));
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void registerNetCallObserver(boolean register) {
        // The same field instances are passed whether registering or not, so the false call refers
        // to the observers registered in onCreate.
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
        AVChatManager.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops hang-up events and broadcasts from reaching a destroyed
        // service.
        registerNetCallObserver(false);
        registerUserStateReceiver(false);
        LogUtil.e(TAG, "取消监听");
    }


    /**
     * Stops the ring sound, then FloatService so its overlay goes away, shows the invalid-channel
     * toast, stops this service and clears the chatting flag.
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            SoundPlayer.instance(getApplicationContext()).stop();
            Intent stopFloatServiceIntent = new Intent(getApplicationContext(), FloatService.class);
            stopService(stopFloatServiceIntent);
            Toast.makeText(getApplicationContext(), R.string.module_nim_avchat_invalid_channel_id, Toast.LENGTH_SHORT).show();
            Intent stopObserverServciceIntent = new Intent(getApplicationContext(), ObserverService.class);
            stopService(stopObserverServciceIntent);
            AVChatProfile.getInstance().setAVChatting(false);
            if (!AVChatManager.getInstance().isLocalVideoMuted()) {
                AVChatManager.getInstance().muteLocalVideo(true);
            }
        }
    };

    /**
     * Unlike callHangupObserver, this clears the chatting flag before stopping the services, and
     * its toast uses the local-call-busy text.
     */
    Observer<Integer> autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            SoundPlayer.instance(getApplicationContext()).stop();
            AVChatProfile.getInstance().setAVChatting(false);
            Intent stopFloatServiceIntent = new Intent(getApplicationContext(), FloatService.class);
            stopService(stopFloatServiceIntent);
            Intent stopObserverServciceIntent = new Intent(getApplicationContext(), ObserverService.class);
            stopService(stopObserverServciceIntent);
            Toast.makeText(getApplicationContext(), R.string.module_nim_avchat_local_call_busy, Toast.LENGTH_SHORT).show();
            if (!AVChatManager.getInstance().isLocalVideoMuted()) {
                AVChatManager.getInstance().muteLocalVideo(true);
            }
        }
    };


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
