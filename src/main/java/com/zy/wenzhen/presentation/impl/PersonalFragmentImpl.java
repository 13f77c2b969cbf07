/*
 * Loads the signed-in user's profile and uploads a profile photo for a PersonalFragmentView. Both
 * operations build a UserRepository on the SSO base URL from APIConfig, show a "Loading" dialog
 * and run the call on an IO thread. The outcome is delivered on the Android main thread, where
 * view methods may touch the UI. The userRepository field is shared and overwritten by each call,
 * so it holds the proxy from the most recent request.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.domain.UserInfoNoToken;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.PersonalFragmentPresenter;
import com.zy.wenzhen.presentation.PersonalFragmentView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalFragmentImpl implements PersonalFragmentPresenter{
    private PersonalFragmentView view;
    private UserRepository userRepository;

    /**
     * Rejecting a null view here means the subscriber callbacks never need a null check.
     */
    public PersonalFragmentImpl(PersonalFragmentView view) {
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
    public void uploadPhoto(RequestBody file) {
        view.showNormalProgressDialog("Loading");
        // The repository is rebuilt on every upload, so the SSO base URL is read from APIConfig
        // when the call is made, not when the presenter is constructed.
        userRepository = RetrofitManager.create(UserRepository.class,
                APIConfig.getInstance().getSsoBaseUrl());
        userRepository.uploadPhoto(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfo>() {
                    // Upload failures pass the throwable or the HttpErrorInfo on to the view, so
                    // it can show what went wrong. Each path dismisses the dialog first.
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
                    public void onNext(UserInfo s) {
                        view.dismissNormalProgressDialog();
                        view.uploadSuccess(s);
                    }
                });
    }

    @Override
    public void getUserInfo() {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class,
                APIConfig.getInstance().getSsoBaseUrl());
        // This call takes no arguments, so which user is loaded depends on what the repository
        // sends with the request.
        userRepository.getUserInfoByToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfoNoToken>() {
                    // Unlike uploadPhoto, both kinds of failure collapse into getUserInfoFailed
                    // with no detail, after the dialog is dismissed.
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.getUserInfoFailed();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.getUserInfoFailed();
                    }

                    // The profile delivered here is a UserInfoNoToken, a different type from the
                    // UserInfo that uploadPhoto returns.
                    @Override
                    public void onNext(UserInfoNoToken s) {
                        view.dismissNormalProgressDialog();
                        view.getUserInfoSuccess(s);
                    }
                });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

}
