/*
 * Manages linked third-party accounts for an SNS view: listing them, unbinding one by login type,
 * and binding one from a third-party login result. All three calls follow one pattern. Each shows
 * a progress dialog with a null message and builds a UserRepository for the SSO base URL. It runs
 * the request on the Rx IO scheduler, and on the Android main thread it dismisses the dialog
 * before reporting success or the error. The only state is the view, set once in the constructor,
 * and the repository field, rebuilt on every call.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.SNSAccount;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.SNSPresenter;
import com.zy.wenzhen.presentation.SNSView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SNSPresenterImpl implements SNSPresenter {

    private SNSView view;
    /**
     * Reassigned by each method, so it holds only the repository of the latest request.
     */
    private UserRepository userRepository;

    public SNSPresenterImpl(SNSView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void getThirdAccountList() {
        // Passes null as the dialog text, whereas the other presenters pass a string.
        view.showNormalProgressDialog(null);
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.getMyThirdAccountList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<SNSAccount>>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    // On an HTTP error this method dismisses the dialog and forwards the error to
                    // the view, like the other two methods.
                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(httpErrorInfo);
                    }

                    @Override
                    public void onNext(List<SNSAccount> snsAccountList) {
                        view.dismissNormalProgressDialog();
                        // The account list from the response goes to the view as is; an empty list
                        // is passed on like any other.
                        view.loadSnsAccountSuccess(snsAccountList);
                    }
                });
    }

    @Override
    public void unbindThirdAccount(String loginType) {
        view.showNormalProgressDialog(null);
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.unbindThirdAccount(loginType)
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
                        view.unBindSnsAccountSuccess();
                    }
                });
    }

    @Override
    public void bindThirdAccountAfterLogin(int loginType, String openId, String accessToken) {
        view.showNormalProgressDialog(null);
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.bindThirdAccountAfterLogin(loginType, openId, accessToken)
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
                        // The response is Void, so this call is the only signal that binding
                        // succeeded.
                        view.bindSnsAccountSuccess();
                    }
                });
    }

    /**
     * Empty; called from the constructor after the view is set.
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
