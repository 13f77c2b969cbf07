/*
 * Draws the parts every message row shares and leaves the bubble's content to subclasses. inflate
 * finds the shared views of module_nim_message_item, then calls inflateContent. refresh stores the
 * message, lays the row out by direction, sets the avatar initial and its click handlers, and
 * shows the sending state. It ends with bindContent, by which time message is set.
 */
package com.zy.im.session.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.im.NimUIKit;
import com.zy.im.R;
import com.zy.im.common.adapter.TViewHolder;
import com.zy.im.session.SessionEventListener;
import com.zy.im.uinfo.UserInfoHelper;

/**
 * A message row: the sender's avatar (the first character of their name) on the left for received messages and on
 * the right for sent ones, the bubble, and the sending state of a sent message.
 */
public abstract class MsgViewHolderBase extends TViewHolder {

    /**
     * Replaced at the start of each refresh; subclasses read it in bindContent.
     */
    protected IMMessage message;
    private LinearLayout root;
    private TextView avatarLeft;
    private TextView avatarRight;
    private View body;
    private TextView status;

    @Override
    protected int getResId() {
        return R.layout.module_nim_message_item;
    }

    @Override
    protected void inflate() {
        root = findView(R.id.message_item_root);
        avatarLeft = findView(R.id.message_item_avatar_left);
        avatarRight = findView(R.id.message_item_avatar_right);
        body = findView(R.id.message_item_body);
        status = findView(R.id.message_item_status);
        // Subclass views are found after the shared ones, so they can use the same findView.
        inflateContent();
    }

    @Override
    public void refresh(Object item) {
        message = (IMMessage) item;
        boolean received = message.getDirect() == MsgDirectionEnum.In;
        // START puts a received row on the left and END puts a sent row on the right, in a
        // left-to-right layout.
        root.setGravity(received ? Gravity.START : Gravity.END);
        body.setBackgroundColor(Color.parseColor(received ? "#FFFFFF" : "#B9E4A0"));
        // Only the avatar on the message's side stays visible; the other is GONE and takes no
        // space.
        TextView avatar = received ? avatarLeft : avatarRight;
        avatarLeft.setVisibility(received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(received ? View.GONE : View.VISIBLE);
        String name = UserInfoHelper.getUserTitleName(message.getFromAccount(), message.getSessionType());
        // Only the first character is shown, for example "W" for "Wang"; a null or empty name
        // gives a blank avatar.
        avatar.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1));
        // Holders are reused across rows, so the handlers are set again on every refresh; they
        // read the message field, which always holds the last message bound.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionEventListener listener = NimUIKit.getSessionListener();
                if (listener != null) {
                    listener.onAvatarClicked(context, message);
                }
            }
        });
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SessionEventListener listener = NimUIKit.getSessionListener();
                if (listener != null) {
                    listener.onAvatarLongClicked(context, message);
                }
                // The long press is used up only when a session listener exists, so without one
                // the normal long-press handling goes on.
                return listener != null;
            }
        });
        // Only sent messages show a state, and only while sending or after failing; received
        // messages and any other state hide it.
        if (!received && message.getStatus() == MsgStatusEnum.sending) {
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.module_nim_message_sending);
        } else if (!received && message.getStatus() == MsgStatusEnum.fail) {
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.module_nim_message_send_failed);
        } else {
            status.setVisibility(View.GONE);
        }
        bindContent();
    }

    /** Finds or makes the views of the bubble's content. */
    protected abstract void inflateContent();

    /** Shows {@link #message} in the bubble. */
    protected abstract void bindContent();
}
