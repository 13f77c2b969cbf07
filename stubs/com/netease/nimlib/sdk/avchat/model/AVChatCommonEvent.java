/** Stand-in for the NetEase AVChat SDK's AVChatCommonEvent (not served here; the call engine is a device): a type the observers receive. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
}
