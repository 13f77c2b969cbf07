/**
 * Stand-in for the NetEase IM SDK's NIMClient (not served here; the IM cloud can't be had): hands out the
 * in-process services below and reports the login status.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static Handler mainHandler;

    static {
        SERVICES.put(AuthService.class, AuthService.INSTANCE);
        SERVICES.put(AuthServiceObserver.class, AuthServiceObserver.INSTANCE);
        SERVICES.put(MsgService.class, MsgService.INSTANCE);
        SERVICES.put(MsgServiceObserve.class, MsgServiceObserve.INSTANCE);
        SERVICES.put(UserService.class, UserService.INSTANCE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        T service = (T) SERVICES.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return service;
    }

    public static StatusCode getStatus() {
        return AuthService.INSTANCE.getStatus();
    }

    /** Runs the task on the main thread, after the current call returns. */
    public static synchronized void runOnMain(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
