/**
 * Stand-in for the NetEase AVChat SDK's AVChatManager (not served here; the call engine is a device and renderer):
 * keeps the local-video flag, the renders set up and the observers registered, so the app's call code runs. No call
 * is ever placed here: the call server's and the phone's events come from {@link #incomingCall(String)},
 * {@link #peerHangUp(String)} and {@link #localPhoneCall()}, which a test calls.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private final Observers<AVChatData> incomingCall = new Observers<>();
    private final Observers<AVChatCommonEvent> hangUp = new Observers<>();
    private final Observers<Integer> autoHangUpForLocalPhone = new Observers<>();
    private final Map<String, AVChatVideoRender> renders = new HashMap<>();
    private boolean localVideoMuted;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        stateObservers.remove(observer);
        if (register) {
            stateObservers.add(observer);
        }
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        incomingCall.register(observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        hangUp.register(observer, register);
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        autoHangUpForLocalPhone.register(observer, register);
    }

    public synchronized boolean setupVideoRender(String account, AVChatVideoRender render, boolean mirror, int scalingType) {
        renders.put(account, render);
        return true;
    }

    /** The account calls this client: the incoming-call observers hear it, when the client is logged in. */
    public void incomingCall(String account) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            incomingCall.notify(new AVChatData(account));
        }
    }

    /** The peer hung up: the hang-up observers hear it and the state observers see the peer leave, on the main thread. */
    public void peerHangUp(final String account) {
        hangUp.notify(new AVChatCommonEvent());
        NIMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserver observer : stateObservers) {
                    observer.onUserLeave(account, 0);
                }
            }
        });
    }

    /** A phone call came in on this device, which hangs the video call up. */
    public void localPhoneCall() {
        autoHangUpForLocalPhone.notify(0);
    }

    public synchronized boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public synchronized void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }
}
