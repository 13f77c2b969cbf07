/** Stand-in for the NetEase AVChat SDK's AVChatVideoRender (not served here): the surface a peer's video is drawn on; nothing draws here. */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatVideoRender extends SurfaceView {
    public AVChatVideoRender(Context context) {
        super(context);
    }
}
