/*
 * Sends a password-change request built from the caller's map and reports the outcome to
 * ModifyPasswordView, wrapping the call in a progress dialog. The request runs on an RxJava IO
 * thread, and its callbacks arrive on the Android main thread. Each callback, whether it carries a
 * UserInfo, a network error or an HTTP error, first dismisses the dialog and then hands the result
 * to the view.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.ModifyPasswordPresenter;
import com.zy.wenzhen.presentation.ModifyPasswordView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPasswordImpl implements ModifyPasswordPresenter{

    private ModifyPasswordView view;
    private UserRepository userRepository;

    /**
     * A null view is rejected here because every asynchronous callback below calls the view
     * without checking it.
     */
    public ModifyPasswordImpl(ModifyPasswordView view){
        if (view == null){
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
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
    public void modifyPassword(Map<String, String> ps) {
        view.showNormalProgressDialog("Loading");
        // Unlike the single-argument create used for the other requests, this repository is built
        // against the SSO base URL from APIConfig. The field is reassigned on every call.
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.modifyPassword(ps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfo>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        view.dismissNormalProgressDialog();
                        view.modifySuccess(userInfo);
                    }
                });
    }
}
