/*
 * Presenter for binding a new phone number and for verifying identity by uploading a liveness
 * result file. getVerifyCode and submit each build a UserRepository against the SSO base URL with
 * the extra flag true, while verificationIdentity builds its own local repository against the Bxjk
 * base URL. Every request runs on the IO scheduler and reports on the Android main thread. A
 * failed code request is reported twice, through the shared error callback and then through
 * getVerifyCodeFailed.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.BindPhoneNumberPresenter;
import com.zy.wenzhen.presentation.BindPhoneNumberView;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindPhoneNumberImpl implements BindPhoneNumberPresenter {
    /**
     * Non-null, and fixed after construction.
     */
    private final BindPhoneNumberView view;
    private UserRepository userRepository;

    public BindPhoneNumberImpl(BindPhoneNumberView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        this.initialize();
    }

    @Override
    public void submit(String specialCode, String phoneNumber) {
        // The arguments go to bindNewPhoneSubmit as phone number first and code second, the
        // reverse of this method's parameter order.
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl(), true);
        userRepository.bindNewPhoneSubmit(phoneNumber, specialCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<UserInfo>() {
            @Override
            protected void onNetError(Throwable e) {
                view.dismissNormalProgressDialog();
                view.onNetError(e);
            }

            @Override
            protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                view.dismissNormalProgressDialog();
                view.onHttpError(httpErrorInfo);

            }

            @Override
            public void onNext(UserInfo userInfo) {
                view.dismissNormalProgressDialog();
                // Passes on the UserInfo returned by the bind call.
                view.bindSuccess(userInfo);
            }
        });
    }

    @Override
    public void getVerifyCode(Map<String, String> params, String phoneNumber) {
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl(), true);
        userRepository.getNewPhoneVerifyCode(params, phoneNumber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<Void>() {
            @Override
            protected void onNetError(Throwable e) {
                view.onNetError(e);
                // Called after the general error callback, so the view gets both the error detail
                // and the failure state.
                view.getVerifyCodeFailed();
            }

            @Override
            protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                view.onHttpError(httpErrorInfo);
                view.getVerifyCodeFailed();
            }

            @Override
            public void onNext(Void aVoid) {
                // The Void body carries nothing, so reaching onNext is itself the success signal.
                view.getVerifyCodeSuccess();
            }
        });
    }

    @Override
    public void verificationIdentity(File file) {
        // A local repository, not the field, built against the Bxjk base URL without the extra
        // flag.
        UserRepository userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getBxjkBaseUrl());
        Map<String, RequestBody> filesMap = new HashMap<>();
        // The whole file becomes the part body, with a multipart/form-data media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The key contains a closing quote and a filename clause, so a part header written as
        // name="<key>" also gives the part the filename motionLivenessResult.
        String paramsTitle="protobufData\"; filename=motionLivenessResult";
        filesMap.put(paramsTitle, requestBody);
        // Only success and the two error kinds are reported; no progress dialog is shown or
        // dismissed here.
        userRepository.verificationIdentity(filesMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<Void>() {
            @Override
            public void onNext(Void vo) {
                view.verificationIdentitySucceed();
            }

            @Override
            protected void onNetError(Throwable e) {
                view.onNetError(e);
            }

            @Override
            protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                view.onHttpError(httpErrorInfo);
            }
        });
    }

    /**
     * Empty lifecycle hooks; nothing is started or stopped here.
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
