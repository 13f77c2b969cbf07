/**
 * Stand-in for the NetEase AVChat SDK's AVChatManager (not served here; the call engine is a device and renderer):
 * keeps the local-video flag, the renders set up and the observers registered, so the app's call code runs. No call
 * is ever placed here, so no event is raised.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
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

    public synchronized boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public synchronized void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }
}
