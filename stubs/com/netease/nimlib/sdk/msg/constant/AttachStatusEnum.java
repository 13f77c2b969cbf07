/** Stand-in for the NetEase IM SDK's AttachStatusEnum (not served here): the transfer state of a message's attachment. */
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
