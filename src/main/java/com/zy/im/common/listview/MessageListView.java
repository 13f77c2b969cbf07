package com.zy.im.common.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of a chat's messages: older messages load when it reaches its top.
 */
public class MessageListView extends AutoRefreshListView {

    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
