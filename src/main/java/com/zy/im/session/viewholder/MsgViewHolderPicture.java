/*
 * Draws an image message. It hides the shared text view and adds a SimpleDraweeView to the image
 * frame. The box is 120 dp wide and scaled to the picture's proportions, capped at twice the
 * width. The source is the local file when it exists, else the URL.
 */
package com.zy.im.session.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.zy.im.R;
import com.zy.im.ScreenUtil;

import java.io.File;

/**
 * A picture message: the local file when it is on this phone, else the picture's URL; 120 dp wide, as high as the
 * picture's proportions give (at most 240 dp).
 */
public class MsgViewHolderPicture extends MsgViewHolderBase {

    private SimpleDraweeView imageView;

    @Override
    protected void inflateContent() {
        findView(R.id.message_item_text).setVisibility(View.GONE);
        FrameLayout frame = findView(R.id.message_item_image_frame);
        imageView = new SimpleDraweeView(context);
        frame.addView(imageView);
    }

    @Override
    protected void bindContent() {
        MsgAttachment attachment = message.getAttachment();
        // Any other attachment, or none, leaves image null; the box stays square and no picture
        // loads.
        ImageAttachment image = attachment instanceof ImageAttachment ? (ImageAttachment) attachment : null;
        int width = ScreenUtil.dip2px(120);
        int height = width;
        if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
            // For an 800×600 picture the height is width×600/800, three quarters of the width; a
            // 400×1200 picture would give three times the width and is capped at two. Integer
            // division rounds down.
            height = Math.min(width * image.getHeight() / image.getWidth(), 2 * width);
        }
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        Uri uri = null;
        // A path whose file is gone, as on another phone, falls through to the URL.
        if (image != null && !TextUtils.isEmpty(image.getPath()) && new File(image.getPath()).exists()) {
            uri = Uri.fromFile(new File(image.getPath()));
        } else if (image != null && !TextUtils.isEmpty(image.getUrl())) {
            uri = Uri.parse(image.getUrl());
        }
        // With neither source, the null URI leaves the view empty.
        imageView.setImageURI(uri);
    }
}
