/*
 * Asks the update service whether the given app version needs an update and tells the view,
 * treating network and HTTP failures the same as no update. The subscription is kept so
 * unsubscribe can cancel a check still in flight, and each checkUpdate call replaces the stored
 * handle.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.UpdateInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.UpdateContract;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UpdateRepository;
import com.zy.wenzhen.utils.APIConfig;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePresenterImpl implements UpdateContract.Presenter {

    private UpdateContract.View view;
    private Subscription subscription;

    public UpdatePresenterImpl(UpdateContract.View view) {
        if(view == null){
            throw new IllegalArgumentException( "The view must not be null!" );
        }
        this.view = view;
        initialize();
    }

    @Override
    public void checkUpdate(int version) {
        // Keeping the handle lets unsubscribe cancel this request; an earlier request's handle is
        // overwritten and can no longer be cancelled here.
        subscription = RetrofitManager
                .create(UpdateRepository.class, APIConfig.getInstance().getSsoBaseUrl())
                .getUpdateInfo(version, "Patient_Phone_Android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UpdateInfo>() {

                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        if(updateInfo.isNeedUpdate()){
                            view.needUpdate(updateInfo);
                        }else{
                            view.noUpdate();
                        }
                    }

                    @Override
                    protected void onNetError(Throwable e) {
                        view.noUpdate();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo error) {
                        view.noUpdate();
                    }
                });
    }


    private void initialize() {
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // The null check covers unsubscribe before any checkUpdate, and the state check avoids
        // unsubscribing twice.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
