/*
 * Submits an application for a submit-apply view. It sends a map of request bodies through
 * ApplyRepository on the Rx IO scheduler and reports back on the Android main thread. A progress
 * dialog is shown before the request and dismissed first in each callback, whatever the outcome.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.SubmitApplyPresenter;
import com.zy.wenzhen.presentation.SubmitApplyView;
import com.zy.wenzhen.repository.ApplyRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubmitApplyPresenterImpl implements SubmitApplyPresenter {

    /**
     * Set once in the constructor, which rejects null, and read by every callback.
     */
    private SubmitApplyView view;

    public SubmitApplyPresenterImpl(SubmitApplyView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void submit(Map<String, RequestBody> params, boolean hasImages) {
        if (hasImages) {
            view.showNormalProgressDialog("正在上传图片，请稍后...");
        } else {
            view.showNormalProgressDialog("Loading");
        }
        ApplyRepository applyRepository = RetrofitManager.create(ApplyRepository.class);
        applyRepository.submitApply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(httpErrorInfo);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.dismissNormalProgressDialog();
                        // The response is Void, so success reaches the view only as this call.
                        view.submitSuccess();
                    }
                });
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

}
