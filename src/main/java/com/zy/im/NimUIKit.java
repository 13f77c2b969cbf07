package com.zy.im;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.im.avchat.AVChatProfile;
import com.zy.im.avchat.activity.AVChatActivity;
import com.zy.im.session.SessionEventListener;

import java.util.Map;

/**
 * Entry of the chat kit: the application context, the IM account logged in, the session listener, the provider of
 * push texts and the incoming calls. The application calls {@link #init(Context)} first.
 */
public class NimUIKit {

    private static Context context;
    private static String account;
    private static SessionEventListener sessionListener;
    private static CustomPushContentProvider customPushContentProvider;
    /** A call coming in opens the call screen for the caller; while a call goes on, a second caller is not shown. */
    private static final Observer<AVChatData> incomingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(AVChatData data) {
            if (AVChatProfile.getInstance().isAVChatting()) {
                return;
            }
            Intent intent = new Intent(context, AVChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("peerAccount", data.getAccount());
            context.startActivity(intent);
        }
    };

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
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, true);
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
