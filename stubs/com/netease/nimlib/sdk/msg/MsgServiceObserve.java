/** Stand-in for the NetEase IM SDK's MsgServiceObserve (not served here): who hears what MsgService does. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {
    public static final MsgServiceObserve INSTANCE = new MsgServiceObserve();

    final Observers<List<IMMessage>> receive = new Observers<>();
    final Observers<IMMessage> status = new Observers<>();
    final Observers<List<RecentContact>> recentContact = new Observers<>();
    final Observers<CustomNotification> customNotification = new Observers<>();

    private MsgServiceObserve() {
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receive.register(observer, register);
    }

    /** A sent message's status changed (sending to success or fail). */
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        status.register(observer, register);
    }

    /** No peer here reads messages, so no receipt ever comes. */
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentContact.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        customNotification.register(observer, register);
    }

    /** An attachment goes at once here, with no progress in between. */
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
    }
}
