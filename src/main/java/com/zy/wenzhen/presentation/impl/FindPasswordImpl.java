/*
 * Presenter for password recovery. It asks the SSO service for a verification code, then submits
 * the new password with the mobile number, the code and an optional file as a multipart body. Both
 * calls build a UserRepository on the SSO base URL, run on the io scheduler and report to the view
 * on the Android main thread. The verification-code request shows no dialog and reports each
 * failure twice: first the error, then getVerifyCodeFailed.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.AuthenticationState;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.FindPasswordPresenter;
import com.zy.wenzhen.presentation.FindPasswordView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FindPasswordImpl implements FindPasswordPresenter {

    private final FindPasswordView view;

    /**
     * Rebuilt on every request, so it holds only the service of the latest call and carries no
     * state between calls.
     */
    private UserRepository userRepository;

    /**
     * Fails fast on a null view with IllegalArgumentException; initialize() is empty.
     */
    public FindPasswordImpl(FindPasswordView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void submit(File file, String mobile, String mobileValidateCode, String password) {
        view.showNormalProgressDialog("Loading");
        RequestBody fileRequestBody;
        // A null file still yields a body, built from an empty string, so forgetPassword always
        // receives a non-null multipart/form-data part.
        if (file == null) {
            fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        } else {
            fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        }
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.forgetPassword(fileRequestBody, mobile, mobileValidateCode, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    // The dialog shown at the start of submit is dismissed in every callback, so
                    // it closes on network error, HTTP error or success.
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    // The response carries no data (Void), so success is signalled only through
                    // findSuccess.
                    @Override
                    public void onNext(Void obj) {
                        view.dismissNormalProgressDialog();
                        view.findSuccess();
                    }
                });
    }

    @Override
    public void getVerifyCode(Map<String, String> header, String mobile) {
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.getForgetPasswordVerifyCode(header, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AuthenticationState>() {
                    // Both error paths report the error and then call getVerifyCodeFailed. The
                    // view thus gets a failure signal specific to this request besides the general
                    // error.
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                        view.getVerifyCodeFailed();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                        view.getVerifyCodeFailed();
                    }

                    // Only the state value inside the AuthenticationState reaches the view, not
                    // the object itself.
                    @Override
                    public void onNext(AuthenticationState authenticationState) {
                        view.getVerifyCodeSuccess(authenticationState.getAuthenticationState());
                    }
                });
    }
}
