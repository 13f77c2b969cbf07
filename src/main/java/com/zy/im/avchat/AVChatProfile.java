/*
 * Holds one process-wide synchronized flag for whether a call is in progress; the call screen sets
 * and clears it, and incoming-call handling reads it to ignore a second caller.
 */
package com.zy.im.avchat;

/**
 * Whether a video call is going on.
 */
public class AVChatProfile {

    private static final AVChatProfile instance = new AVChatProfile();

    private boolean isAVChatting;

    public static AVChatProfile getInstance() {
        return instance;
    }

    public synchronized boolean isAVChatting() {
        return isAVChatting;
    }

    public synchronized void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }
}
