/*
 * Presenter that fetches the list of messages and hands it, or the error, to the view. The request
 * runs on the IO scheduler with callbacks on the Android main thread, and no progress dialog is
 * shown.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.MessageInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MessageInfoPresenter;
import com.zy.wenzhen.presentation.MessageInfoView;
import com.zy.wenzhen.repository.MessageRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageInfoImpl implements MessageInfoPresenter{

    private MessageInfoView view;

    /**
     * Rejects a null view at once, since each callback uses it without a check.
     */
    public MessageInfoImpl(MessageInfoView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    /**
     * Holds the repository from the latest getMessageInfo call. It is null until the first call
     * and is replaced on each call.
     */
    private MessageRepository messageRepository;

    @Override
    public void initialize() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * The message list goes to getInfoSuccess unchanged. Failures reach only the view's error
     * handlers, with no separate load-failure call.
     */
    @Override
    public void getMessageInfo() {
        messageRepository = RetrofitManager.create(MessageRepository.class);
        messageRepository.getMessageInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<MessageInfo>>() {
                    @Override
                    public void onNext(List<MessageInfo> messageInfos) {
                        view.getInfoSuccess(messageInfos);
                    }

                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        view.onHttpError(info);
                    }
                });
    }
}
