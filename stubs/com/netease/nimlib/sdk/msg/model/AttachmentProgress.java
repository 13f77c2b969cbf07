/** Stand-in for the NetEase IM SDK's AttachmentProgress (not served here): the event type of the attachment-progress observers, which the app registers and reads nothing from. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class AttachmentProgress implements Serializable {
}
