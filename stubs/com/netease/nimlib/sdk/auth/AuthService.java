/**
 * Stand-in for the NetEase IM SDK's AuthService (not served here; the IM cloud can't be had). As the IM cloud, it checks
 * the token the hospital's server registered for the account ({@link #registerToken(String, String)}, which the back-end
 * replacement calls when it issues or refreshes one): that token gives LOGINED, any other (or none) PWD_ERROR (code
 * 302). The online-status observers hear each change. {@link #kickOut()} is the server telling this client that the
 * account logged in elsewhere.
 */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;

import java.util.HashMap;
import java.util.Map;

public class AuthService {
    public static final AuthService INSTANCE = new AuthService();
    public static final int CODE_PWD_ERROR = 302;

    private final Map<String, String> tokens = new HashMap<>();
    private StatusCode status = StatusCode.UNLOGIN;
    private String account;

    private AuthService() {
    }

    public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        InvocationFuture<LoginInfo> future = new InvocationFuture<>();
        if (info == null || TextUtils.isEmpty(info.getToken()) || !info.getToken().equals(tokens.get(info.getAccount()))) {
            account = null;
            setStatus(StatusCode.PWD_ERROR);
            future.complete(CODE_PWD_ERROR, null);
        } else {
            account = info.getAccount();
            setStatus(StatusCode.LOGINED);
            future.complete(RequestCallbackWrapper.CODE_SUCCESS, info);
        }
        return future;
    }

    public synchronized void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    /** The hospital's server registers the account's token with the IM cloud; a later one replaces it. */
    public static void registerToken(String account, String token) {
        synchronized (INSTANCE) {
            INSTANCE.tokens.put(account, token);
        }
    }

    /** The server's word that this account logged in on another device: the client is logged out with KICKOUT. */
    public static void kickOut() {
        synchronized (INSTANCE) {
            INSTANCE.account = null;
            INSTANCE.setStatus(StatusCode.KICKOUT);
        }
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    /** The account logged in now, null when none. */
    public synchronized String getAccount() {
        return account;
    }

    private void setStatus(StatusCode code) {
        status = code;
        AuthServiceObserver.INSTANCE.onlineStatus.notify(code);
    }
}
