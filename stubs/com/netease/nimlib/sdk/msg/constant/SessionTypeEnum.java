/** Stand-in for the NetEase IM SDK's SessionTypeEnum (not served here): the kind of a chat session. */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P
}
