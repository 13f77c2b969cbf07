/*
 * Handles a phone verification step: getVerifyCode asks the user service to send a code, and
 * checkVerifyCode checks a code the user entered. Both build the repository against the SSO base
 * URL, run the call on io and deliver results on the main thread. Only checkVerifyCode shows and
 * dismisses a progress dialog. getVerifyCode instead follows each error report with
 * getVerifyCodeFailed. The two methods share only the repository field, which each call replaces.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.VerifyPhoneNumberPresenter;
import com.zy.wenzhen.presentation.VerifyPhoneNumberView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyPhoneNumberImpl implements VerifyPhoneNumberPresenter {

    private final VerifyPhoneNumberView view;
    /**
     * Rebuilt by each request method, so it holds whichever repository was created last.
     */
    private UserRepository userRepository;

    public VerifyPhoneNumberImpl(VerifyPhoneNumberView view){
        if(view == null){
            throw new IllegalArgumentException( "The view must not be null!" );
        }
        this.view = view;
        initialize();
    }

    @Override
    public void checkVerifyCode(String account,String verifyCode) {
        // Each callback of this request dismisses the dialog before reporting to the view.
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.checkOriginPhoneVerifyCode(account, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo error) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(error);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.dismissNormalProgressDialog();
                        view.checkVerifyCodeSuccess();
                    }
                });
    }

    @Override
    public void getVerifyCode(Map<String,String > params, String phone, int type) {
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.getOriginPhoneVerifyCode(params, phone, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    // The generic error report comes first and getVerifyCodeFailed second, for
                    // both network and HTTP failures.
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                        view.getVerifyCodeFailed();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo error) {
                        view.onHttpError(error);
                        view.getVerifyCodeFailed();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.getVerifyCodeSuccess();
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
