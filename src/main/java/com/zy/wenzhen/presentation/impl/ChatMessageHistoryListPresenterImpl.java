/*
 * Loads one page of chat message history and hands it to the view. getHistoryMessages creates a
 * ConsultationRepository with the default base URL and runs the request on the RxJava IO
 * scheduler. The NimChatMessageList, or a network or HTTP error, is delivered to the view on the
 * Android main thread. No progress dialog is shown, so any loading indicator is left to the view.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.NimChatMessageList;
import com.zy.wenzhen.presentation.ChatMessageHistoryListPresenter;
import com.zy.wenzhen.presentation.ChatMessageHistoryListView;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.ConsultationRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatMessageHistoryListPresenterImpl implements ChatMessageHistoryListPresenter {

    private ChatMessageHistoryListView view;
    public ChatMessageHistoryListPresenterImpl(ChatMessageHistoryListView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }

        this.view = view;
    }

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
     * page and beforeTime are passed through unchanged. The repository is created per call and not
     * kept in a field, so no repository state carries over between calls.
     */
    @Override
    public void getHistoryMessages(int page,long beforeTime) {
        ConsultationRepository consultationRepository = RetrofitManager.create(ConsultationRepository.class);
        consultationRepository.getHistoryMessages(page,beforeTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<NimChatMessageList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.onHttpError(e);
                    }

                    @Override
                    public void onNext(NimChatMessageList nimChatMessageList) {
                        view.onDataLoaded(nimChatMessageList);
                    }
                });
    }
}
