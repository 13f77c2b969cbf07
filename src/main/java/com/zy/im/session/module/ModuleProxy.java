package com.zy.im.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What the chat screen does for its panels.
 */
public interface ModuleProxy {
    boolean sendMessage(IMMessage message);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();
}
