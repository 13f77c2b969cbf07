/** Stand-in for the NetEase IM SDK's MessageReceipt (not served here): the event type of the receipt observers, which the app registers and reads nothing from. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MessageReceipt implements Serializable {
}
