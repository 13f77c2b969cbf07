/*
 * Sends a scanned QR string to the electronic health card service and passes the decoded card
 * record, or the network or HTTP error, back to the view on the main thread. It shows no progress
 * dialog and keeps no subscription, so a request cannot be cancelled from here.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.ElectronicHealthCardQR;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.WebPagePresenter;
import com.zy.wenzhen.presentation.WebPageView;
import com.zy.wenzhen.repository.ElectronicHealthCardRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebPagePresenterImpl implements WebPagePresenter {

    private final WebPageView view;
    /**
     * Replaced on each identifyQR call.
     */
    private ElectronicHealthCardRepository mRepository;

    public WebPagePresenterImpl(WebPageView view){
        if(view == null){
            throw new IllegalArgumentException( "The view must not be null!" );
        }
        this.view = view;
        initialize();
    }

    @Override
    public void identifyQR(String str) {
        // Built against the health card base URL rather than the SSO URL used by the other
        // presenters.
        mRepository = RetrofitManager.create(ElectronicHealthCardRepository.class, APIConfig.getInstance().getBxjkBaseUrl(), false);
        mRepository.scanQRCode(str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ElectronicHealthCardQR>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo error) {
                        view.onHttpError(error);
                    }

                    @Override
                    public void onNext(ElectronicHealthCardQR electronicHealthCardQR) {
                        view.identifyQRSuccess(electronicHealthCardQR);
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
