/** Stand-in for the NetEase IM SDK's CustomMessageConfig (not served here): per-message switches. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /** False: the message does not count as unread. */
    public boolean enableUnreadCount = true;
}
