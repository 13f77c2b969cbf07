/** Stand-in for the NetEase AVChat SDK's AVChatStateObserver (not served here): the call engine's events. */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

public interface AVChatStateObserver {
    int onVideoFrameFilter(AVChatVideoFrame frame);

    int onAudioFrameFilter(AVChatAudioFrame frame);

    void onVideoFpsReported(String account, int fps);

    void onJoinedChannel(int code, String audioFile, String videoFile);

    void onLeaveChannel();

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onDeviceEvent(int code, String desc);

    void onConnectionTypeChanged(int netType);

    void onNetworkQuality(String account, int quality);

    void onCallEstablished();

    void onDisconnectServer();

    void onTakeSnapshotResult(String account, boolean success, String file);

    void onLocalRecordEnd(String[] files, int event);

    void onAudioOutputDeviceChanged(int device);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onProtocolIncompatible(int status);

    void onFirstVideoFrameAvailable(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onFirstVideoFrameRendered(String account);

    void onStartLiveResult(int code);

    void onStopLiveResult(int code);
}
