/** Stand-in for the NetEase IM SDK's StatusCode (not served here): the client's online status. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    NET_BROKEN,
    LOGINED,
    KICKOUT,
    PWD_ERROR
}
