/** Stand-in for the NetEase IM SDK's AuthServiceObserver (not served here): who hears the online status change. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    public static final AuthServiceObserver INSTANCE = new AuthServiceObserver();

    final Observers<StatusCode> onlineStatus = new Observers<>();

    private AuthServiceObserver() {
    }

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        onlineStatus.register(observer, register);
    }
}
