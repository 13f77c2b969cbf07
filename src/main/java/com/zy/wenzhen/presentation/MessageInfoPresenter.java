/*
 * Message page presenter with one call, getMessageInfo.
 */
package com.zy.wenzhen.presentation;

/**
 * 消息页面Presenter
 */

public interface MessageInfoPresenter extends Presenter {
    void getMessageInfo();
}
