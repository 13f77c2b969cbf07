package com.zy.im;

import android.content.Context;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.im.session.SessionEventListener;

import java.util.Map;

/**
 * Entry of the chat kit: the application context, the IM account logged in, the session listener and the provider of
 * push texts. The application calls {@link #init(Context)} first.
 */
public class NimUIKit {

    private static Context context;
    private static String account;
    private static SessionEventListener sessionListener;
    private static CustomPushContentProvider customPushContentProvider;

    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext();
        customPushContentProvider = new CustomPushContentProvider() {
            @Override
            public String getPushContent(IMMessage message) {
                // The text the peer's phone shows for this message.
                return message.getMsgType() == MsgTypeEnum.image ? "[图片]" : message.getContent();
            }

            @Override
            public Map<String, Object> getPushPayload(IMMessage message) {
                return message.getPushPayload();
            }
        };
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener sessionListener) {
        NimUIKit.sessionListener = sessionListener;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }
}
