/*
 * Fetches a map of static web URLs from the huizhen service and hands it to the view of a
 * consultation flow screen. getWebUrl shows a progress dialog, runs the request on an IO thread
 * and delivers the outcome on the Android main thread. Success and both kinds of error each
 * dismiss the dialog before the view is told. The lifecycle hooks are empty, so getWebUrl is the
 * only work this presenter does.
 */
package com.zy.huizhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.huizhen.repository.HuizhenRepository;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.DoctorsConsultationFlowPresenter;
import com.zy.wenzhen.presentation.DoctorsConsultationFlowView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorsConsultationFlowImpl implements DoctorsConsultationFlowPresenter {

    private DoctorsConsultationFlowView view;

    public DoctorsConsultationFlowImpl(DoctorsConsultationFlowView view) {
        if (view == null)
            throw new IllegalArgumentException("The view must not be null!");
        this.view = view;
        // Runs from the constructor, so any setup placed in initialize happens before the
        // presenter is used; the method is currently empty.
        initialize();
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

    @Override
    public void getWebUrl() {
        view.showNormalProgressDialog("Loading");
        // A repository is built on each call against the huizhen base URL rather than held in a
        // field.
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        Observable<Map<String, String>> observable = api.getStaticWebUrl();
        // subscribeOn moves the network call off the caller's thread; observeOn brings every
        // callback back to the main thread, where the view may touch its widgets.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Map<String, String>>() {

                    @Override
                    protected void onNetError(Throwable t) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(t);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(Map<String, String> doctorsConsultationFlowWebUrl) {
                        view.dismissNormalProgressDialog();
                        view.getWebUrlSuccess(doctorsConsultationFlowWebUrl);
                    }
                });
    }
}
