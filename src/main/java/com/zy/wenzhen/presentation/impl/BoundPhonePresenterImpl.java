/*
 * Drives the phone binding screen. It requests a verification code for a phone number, then
 * submits the phone, code, union id and social type to bind a third-party account before login.
 * Each request builds a UserRepository against the SSO base URL and runs on the RxJava IO
 * scheduler. Results reach the view on the Android main thread. The view is fixed at construction;
 * the repository field is replaced on every call.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.BoundPhonePresenter;
import com.zy.wenzhen.presentation.BoundPhoneView;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BoundPhonePresenterImpl implements BoundPhonePresenter {
    private final BoundPhoneView view;

    private UserRepository userRepository;

    /**
     * Rejects a null view up front because every callback below dereferences it without checking;
     * initialize runs last, so it sees the assigned view.
     */
    public BoundPhonePresenterImpl(BoundPhoneView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void initialize() {

    }


    @Override
    public void submit(String phone,String verifyCode,String unionId,String socialType) {
        // The dialog opened here is dismissed first in every handler of this request, on success
        // or failure, before the view is told the outcome.
        view.showNormalProgressDialog("Loading");
        // The repository is rebuilt against the SSO base URL on each call and stored in the field,
        // replacing whatever getVerifyCode left there.
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
             Observable<UserInfo> bandPhone = userRepository.bindThirdAccountBeforeLogin(phone,verifyCode,unionId,socialType);
        bandPhone.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfo>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(e);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        view.dismissNormalProgressDialog();
                        view.boundSuccess(userInfo);
                    }
                });
    }

    /**
     * Unlike submit, this shows no progress dialog. Both failure paths first report the error and
     * then call getVerifyCodeFailed, so the view hears of a failed request twice in that order.
     * Success only calls getVerifyCodeSuccess.
     */
    @Override
    public void getVerifyCode(Map<String, String> map,String phone,String type) {
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        Observable<Void> getCode =userRepository.getBindThirdAccountVerifyCode(map,phone,type);
        getCode.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                        view.getVerifyCodeFailed();

                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.onHttpError(e);
                        view.getVerifyCodeFailed();

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.getVerifyCodeSuccess();
                    }
                });

    }
}
