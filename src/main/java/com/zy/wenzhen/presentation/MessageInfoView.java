/*
 * Message page view that receives the list of MessageInfo.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.MessageInfo;

import java.util.List;

/**
 * 消息页面View
 */

public interface MessageInfoView extends BaseView {
    void getInfoSuccess(List<MessageInfo> messageInfo);
}
