/*
 * Runs the registration flow for a register view: requesting a verification code, checking a code
 * the user typed, and submitting the registration form. Each call builds a fresh UserRepository
 * bound to a base URL from APIConfig, sending the code requests to the SSO URL and the form to the
 * Bxjk URL. The request runs on the Rx IO scheduler, and the outcome is reported on the Android
 * main thread. Only checkVerifyCode shows and dismisses a progress dialog; the other two report
 * straight to the view.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.RegisterForm;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.RegisterPresenter;
import com.zy.wenzhen.presentation.RegisterView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterImpl implements RegisterPresenter {

    private final RegisterView view;

    /**
     * Overwritten by each request method with a repository for that method's base URL, so it only
     * holds the one built by the latest call.
     */
    private UserRepository userRepository;

    public RegisterImpl(RegisterView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void submit(RegisterForm registerForm) {
        // No progress dialog is shown for submission, so the callbacks below only forward the
        // outcome to the view.
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getBxjkBaseUrl());
        userRepository.userRegister(registerForm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                        view.getVerifyCodeFailed();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        view.onHttpError(httpErrorInfo);
                        view.getVerifyCodeFailed();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.submitSuccess();
                    }
                });
    }

    @Override
    public void getVerifyCode(Map<String, String> params, String phoneNumber, int submitType) {
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.getVerifyCode(params, phoneNumber, submitType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                        view.getVerifyCodeFailed();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        view.onHttpError(httpErrorInfo);
                        view.getVerifyCodeFailed();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.getVerifyCodeSuccess();
                    }
                });
    }

    @Override
    public void checkVerifyCode(String phoneNumber, String verifyCode) {
        // The dialog opened here is closed as the first step of every callback below, before the
        // view sees the outcome.
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.checkVerifyCode(phoneNumber, verifyCode)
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
                        view.checkVerifyCodeSuccess();
                    }
                });
    }

    /**
     * Empty; it runs from the constructor once the view is stored.
     */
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
