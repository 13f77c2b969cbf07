/*
 * Sends logout, account-deletion and deletion-code requests through UserRepository at the SSO base
 * URL. The logout outcome is not reported back. The other two requests pass any error to the
 * LogoutView and, on success, call one view method. No progress dialog is used, and results are
 * delivered on the Android main thread.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.LogoutPresenter;
import com.zy.wenzhen.presentation.LogoutView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LogoutPresenterImpl implements LogoutPresenter {

    private LogoutView view;

    /**
     * Reassigned on every request.
     */
    private UserRepository userRepository;

    public LogoutPresenterImpl(LogoutView view) {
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
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void logout() {
        // All three logout callbacks are empty, so the view is never told how logout ended.
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        userRepository.logout().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {

                    }

                    @Override
                    protected void onNetError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    @Override
    public void deleteUser(String identity) {
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        // identity is passed to destroyData unchanged.
        userRepository.destroyData(identity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // deleteSuccess is reached only through onNext, so it depends on the
                        // observable emitting an item.
                        view.deleteSuccess();
                    }
                });
    }

    @Override
    public void getVerificationCodeForDeleteUser() {
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        // Takes no arguments; on success, showing the tip is the only feedback the view gets.
        userRepository.getVerifyCodeForDeleteUser().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.showGetSuccessTip();
                    }
                });
    }
}
