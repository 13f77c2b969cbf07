/** Stand-in for the NetEase AVChat SDK's AVChatData (not served here; the call server can't be had): an incoming call. */
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public class AVChatData implements Serializable {
    private final String account;

    public AVChatData(String account) {
        this.account = account;
    }

    /** The caller's IM account. */
    public String getAccount() {
        return account;
    }
}
