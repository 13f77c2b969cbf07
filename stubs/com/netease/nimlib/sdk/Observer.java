/** Stand-in for the NetEase IM SDK's Observer (not served here): a listener the services call on the main thread. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
