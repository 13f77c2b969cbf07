/*
 * Builds and posts the ongoing call notification whose tap reopens the call screen. init creates
 * the channel where the platform needs one, then builds a pending intent carrying the peer account
 * and the timer base. It then either puts the owning Service in the foreground with the
 * notification or simply posts it; cancel removes it by the same fixed id. The constructor keeps
 * two contexts: the application context builds intents and strings, and the caller's type decides
 * between foreground and plain posting.
 */
package com.zy.im.avchat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zy.im.R;
import com.zy.im.avchat.activity.AVChatActivity;
import com.zy.im.uinfo.UserInfoHelper;

/**
 * The notification shown while a call goes on; tapping it reopens the call screen. Shown by the call's watcher
 * service, it lasts as long as that service: it goes when the call ends and the service stops.
 */
public class AVChatNotification {

    /**
     * One id serves as the notification id, the pending intent's request code and the foreground
     * id, so init and cancel here refer to the same notification.
     */
    private static final int CALLING_NOTIFY_ID = 111;
    private static final String CHANNEL_ID = "module_nim_avchat";

    private final Context context;
    private final Context owner;
    private final NotificationManager notificationManager;

    public AVChatNotification(Context context) {
        this.context = context.getApplicationContext();
        this.owner = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** baseTime: the call timer's base (elapsed-realtime clock), which the reopened call screen goes on from. */
    public void init(String account, long baseTime) {
        // Notification channels exist only from Android 8 (API 26); below that the channel id
        // given to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.module_nim_avchat_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isFloat", true);
        intent.putExtra("peerAccount", account);
        intent.putExtra("endTime", baseTime);
        // FLAG_UPDATE_CURRENT lets a later init replace the extras of the pending intent already
        // registered under the same request code; FLAG_IMMUTABLE is added only from API 23, where
        // it exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_outgoing)
                .setContentTitle(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P))
                .setContentText(context.getString(R.string.module_nim_avchat_calling))
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        // A Service owner is moved to the foreground with this notification, so it keeps running
        // during the call; any other context only posts it.
        if (owner instanceof Service) {
            ((Service) owner).startForeground(CALLING_NOTIFY_ID, builder.build());
        } else {
            notificationManager.notify(CALLING_NOTIFY_ID, builder.build());
        }
    }

    /**
     * Needs no state from init, because the id is fixed; AVChatActivity cancels through a fresh
     * instance.
     */
    public void cancel() {
        notificationManager.cancel(CALLING_NOTIFY_ID);
    }
}
