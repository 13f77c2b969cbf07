/*
 * Chat history view that receives each loaded batch as one NimChatMessageList.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.NimChatMessageList;

/**
 * 聊天消息详情
 */

public interface ChatMessageHistoryListView extends BaseView {
    void onDataLoaded(NimChatMessageList nimChatMessageList);
}
