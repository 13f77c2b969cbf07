package com.zy.im.session.viewholder;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.im.common.adapter.TViewHolder;

/**
 * The view holder class that draws each kind of message: pictures, tips, and text for the rest.
 */
public class MsgViewHolderFactory {

    public static int getViewTypeCount() {
        return 3;
    }

    public static Class<? extends TViewHolder> getViewHolderByType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.image) {
            return MsgViewHolderPicture.class;
        } else if (message.getMsgType() == MsgTypeEnum.tip) {
            return MsgViewHolderTip.class;
        }
        return MsgViewHolderText.class;
    }
}
