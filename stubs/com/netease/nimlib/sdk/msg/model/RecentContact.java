/** Stand-in for the NetEase IM SDK's RecentContact (not served here): one session's last message and unread count. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Copies the last message's session, type, content and time when built, so later changes to that
 * message are not seen here.
 */
public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    private final long time;
    private final int unreadCount;

    public RecentContact(IMMessage last, int unreadCount) {
        this.contactId = last.getSessionId();
        this.sessionType = last.getSessionType();
        this.msgType = last.getMsgType();
        this.content = last.getContent();
        this.time = last.getTime();
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
