/*
 * Binds a text chat message into the shared message row layout: the row's text view gets the
 * message content.
 */
package com.zy.im.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zy.im.R;

public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyText;

    @Override
    protected void inflateContent() {
        bodyText = findView(R.id.message_item_text);
        // The row layout also holds an image frame; hiding it leaves only the text.
        findView(R.id.message_item_image_frame).setVisibility(View.GONE);
    }

    @Override
    protected void bindContent() {
        bodyText.setText(message.getContent());
    }
}
