/**
 * Stand-in for the NetEase IM SDK's MsgService (not served here; the IM cloud can't be had). Messages are kept in
 * memory for the life of the process: sending stores the message, marks it sent when the client is logged in (failed
 * otherwise) and tells the status and recent-contact observers. Recent contacts and their unread counts are computed
 * from what was stored. The other side of a chat, the doctor, reaches the app through
 * {@link #receiveMessage(IMMessage, String)}, and the server's custom notifications through
 * {@link #receiveCustomNotification(String, String)}; a test or the start example calls them.
 */
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgService {
    public static final MsgService INSTANCE = new MsgService();
    /** Chatting account meaning "no session is shown". */
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;
    /** Failure code of a send while the client is not logged in. */
    public static final int CODE_NOT_LOGGED_IN = 408;

    private final List<IMMessage> messages = new ArrayList<>();
    private final Set<String> unread = new HashSet<>();
    private String chattingAccount;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;

    private MsgService() {
    }

    public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        final InvocationFuture<Void> future = new InvocationFuture<>();
        synchronized (this) {
            message.setDirect(MsgDirectionEnum.Out);
            message.setFromAccount(AuthService.INSTANCE.getAccount());
            message.setStatus(MsgStatusEnum.sending);
            if (!contains(message)) {
                ((MessageImpl) message).time = System.currentTimeMillis();
                messages.add(message);
            }
        }
        NIMClient.runOnMain(() -> {
            boolean online = NIMClient.getStatus() == StatusCode.LOGINED;
            message.setStatus(online ? MsgStatusEnum.success : MsgStatusEnum.fail);
            if (online && message.getAttachment() instanceof ImageAttachment) {
                message.setAttachStatus(AttachStatusEnum.transferred);
            }
            MsgServiceObserve.INSTANCE.status.notify(message);
            notifyRecentContact(message);
            future.complete(online ? RequestCallbackWrapper.CODE_SUCCESS : CODE_NOT_LOGGED_IN, null);
        });
        return future;
    }

    /** Stores a message without sending it; with notify the receive observers hear it as a new message. */
    public void saveMessageToLocal(IMMessage message, boolean notify) {
        synchronized (this) {
            if (message.getFromAccount() == null && message.getDirect() == MsgDirectionEnum.Out) {
                message.setFromAccount(AuthService.INSTANCE.getAccount());
            }
            if (!contains(message)) {
                messages.add(message);
            }
        }
        if (notify) {
            MsgServiceObserve.INSTANCE.receive.notify(Collections.singletonList(message));
            notifyRecentContact(message);
        }
    }

    /**
     * The session shown now: its messages count as read. {@link #MSG_CHATTING_ACCOUNT_NONE} names no session.
     */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        boolean changed = false;
        IMMessage last = null;
        synchronized (this) {
            chattingAccount = account;
            chattingType = sessionType;
            for (IMMessage message : messagesOf(account, sessionType)) {
                changed |= unread.remove(message.getUuid());
                last = message;
            }
        }
        if (changed) {
            notifyRecentContact(last);
        }
    }

    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        Iterator<IMMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            IMMessage message = iterator.next();
            if (isOf(message, account, sessionType)) {
                unread.remove(message.getUuid());
                iterator.remove();
            }
        }
    }

    /** One entry per session that holds messages, newest first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        Map<String, IMMessage> lastBySession = new LinkedHashMap<>();
        synchronized (this) {
            for (IMMessage message : messages) {
                String key = message.getSessionType() + "/" + message.getSessionId();
                lastBySession.remove(key);
                lastBySession.put(key, message);
            }
        }
        List<RecentContact> contacts = new ArrayList<>();
        for (IMMessage last : lastBySession.values()) {
            contacts.add(0, recentContactOf(last));
        }
        InvocationFuture<List<RecentContact>> future = new InvocationFuture<>();
        future.complete(RequestCallbackWrapper.CODE_SUCCESS, contacts);
        return future;
    }

    /**
     * A session's stored messages, oldest first: the {@code limit} messages that come before the newest {@code offset}
     * ones (offset 0 gives the latest page).
     */
    public synchronized List<IMMessage> queryMessageListBlock(String account, SessionTypeEnum sessionType, int offset, int limit) {
        List<IMMessage> session = messagesOf(account, sessionType);
        int end = Math.max(session.size() - offset, 0);
        int start = Math.max(end - limit, 0);
        return new ArrayList<>(session.subList(start, end));
    }

    /** Tells the peer that the session was read up to this message. Nothing here shows it to the peer. */
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        InvocationFuture<Void> future = new InvocationFuture<>();
        boolean online = NIMClient.getStatus() == StatusCode.LOGINED;
        future.complete(online ? RequestCallbackWrapper.CODE_SUCCESS : CODE_NOT_LOGGED_IN, null);
        return future;
    }

    /**
     * The doctor's side of a chat: a message from {@code message.getSessionId()} (build it with MessageBuilder and the
     * doctor's account as session id) reaches this client. It is stored, counts as unread unless its session is the one
     * shown, and the receive and recent-contact observers hear it. {@code fromNick} is the sender's display name the
     * server holds (may be null).
     */
    public static void receiveMessage(IMMessage message, String fromNick) {
        MessageImpl impl = (MessageImpl) message;
        synchronized (INSTANCE) {
            impl.setDirect(MsgDirectionEnum.In);
            if (impl.getFromAccount() == null) {
                impl.setFromAccount(impl.getSessionId());
            }
            impl.setStatus(MsgStatusEnum.success);
            impl.time = System.currentTimeMillis();
            impl.fromNick = fromNick;
            INSTANCE.messages.add(impl);
            boolean counts = impl.getConfig() == null || impl.getConfig().enableUnreadCount;
            boolean shown = TextUtils.equals(INSTANCE.chattingAccount, impl.getSessionId())
                    && INSTANCE.chattingType == impl.getSessionType();
            if (counts && !shown) {
                INSTANCE.unread.add(impl.getUuid());
            }
        }
        MsgServiceObserve.INSTANCE.receive.notify(Collections.singletonList(message));
        INSTANCE.notifyRecentContact(message);
    }

    /** The server's custom notification about a session (e.g. the consultation's end); the observers hear it. */
    public static void receiveCustomNotification(String sessionId, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setContent(content);
        MsgServiceObserve.INSTANCE.customNotification.notify(notification);
    }

    private void notifyRecentContact(IMMessage message) {
        if (message == null) {
            return;
        }
        RecentContact contact;
        synchronized (this) {
            List<IMMessage> session = messagesOf(message.getSessionId(), message.getSessionType());
            if (session.isEmpty()) {
                return;
            }
            contact = recentContactOf(session.get(session.size() - 1));
        }
        MsgServiceObserve.INSTANCE.recentContact.notify(Collections.singletonList(contact));
    }

    private synchronized RecentContact recentContactOf(IMMessage last) {
        int count = 0;
        for (IMMessage message : messagesOf(last.getSessionId(), last.getSessionType())) {
            if (unread.contains(message.getUuid())) {
                count++;
            }
        }
        return new RecentContact(last, count);
    }

    private List<IMMessage> messagesOf(String account, SessionTypeEnum sessionType) {
        List<IMMessage> session = new ArrayList<>();
        for (IMMessage message : messages) {
            if (isOf(message, account, sessionType)) {
                session.add(message);
            }
        }
        return session;
    }

    private static boolean isOf(IMMessage message, String account, SessionTypeEnum sessionType) {
        return TextUtils.equals(message.getSessionId(), account) && message.getSessionType() == sessionType;
    }

    private boolean contains(IMMessage message) {
        for (IMMessage stored : messages) {
            if (stored.isTheSame(message)) {
                return true;
            }
        }
        return false;
    }
}
