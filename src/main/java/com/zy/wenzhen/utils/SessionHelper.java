/*
 * Sets up chat-session behaviour for the instant-messaging UI kit by running four registration
 * steps in a fixed order from init. The listener step installs a SessionEventListener through
 * NimUIKit.
 */
package com.zy.wenzhen.utils;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.im.NimUIKit;
import com.zy.im.session.SessionEventListener;

public class SessionHelper {
    public static void init() {
        registerViewHolders();
        setSessionListener();
        registerMsgRevokeFilter();
        registerMsgRevokeObserver();
    }

    private static void registerViewHolders() {
    }

    /**
     * Hands NimUIKit an anonymous SessionEventListener that overrides avatar click and long click,
     * each receiving the Context and the IMMessage involved.
     */
    private static void setSessionListener() {
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {

            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }
        });
    }

    private static void registerMsgRevokeFilter() {
    }

    private static void registerMsgRevokeObserver() {
    }


}
