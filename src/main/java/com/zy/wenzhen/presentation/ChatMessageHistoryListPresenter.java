/*
 * Chat history presenter that fetches up to limit messages, positioned by lastMessageTime.
 */
package com.zy.wenzhen.presentation;

/**
 * 聊天消息详情
 */

public interface ChatMessageHistoryListPresenter extends Presenter {
    void getHistoryMessages(int limit, long lastMessageTime);
}
