/*
 * Shows a tip message as a single line: getResId names the layout, inflate finds its text view
 * once, and refresh shows each item's content there.
 */
package com.zy.im.session.viewholder;

import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.im.R;
import com.zy.im.common.adapter.TViewHolder;

/**
 * A notice inside the chat, centred, with no sender.
 */
public class MsgViewHolderTip extends TViewHolder {

    private TextView tipText;

    @Override
    protected int getResId() {
        return R.layout.module_nim_message_item_tip;
    }

    @Override
    protected void inflate() {
        tipText = findView(R.id.message_item_tip);
    }

    @Override
    public void refresh(Object item) {
        // The item must be an IMMessage; any other type throws ClassCastException at this cast.
        tipText.setText(((IMMessage) item).getContent());
    }
}
