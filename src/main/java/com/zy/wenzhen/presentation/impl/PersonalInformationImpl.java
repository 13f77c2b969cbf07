/*
 * Submits a registration form through registerWithJzCard and tells a PersonalInformationView
 * whether it worked. submit shows a progress dialog and runs the request on an IO thread against
 * the SSO base URL. On the main thread it then either calls submitSuccess or forwards the network
 * or HTTP error. Every outcome dismisses the dialog first.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.RegisterForm;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.PersonalInformationPresenter;
import com.zy.wenzhen.presentation.PersonalInformationView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalInformationImpl implements PersonalInformationPresenter{

    private UserRepository userRepository;
    private final PersonalInformationView view;

    /**
     * The view is final and checked for null once, so the callbacks can use it directly.
     */
    public PersonalInformationImpl(PersonalInformationView view) {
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
    public void submit(RegisterForm userForm) {
        view.showNormalProgressDialog("Loading");
        // Unlike the other SSO calls in this package, this factory call passes an extra false
        // argument alongside the base URL.
        userRepository = RetrofitManager.create(UserRepository.class,
                APIConfig.getInstance().getSsoBaseUrl(),false);
        userRepository.registerWithJzCard(userForm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    // Failures are forwarded with their detail, the throwable or the
                    // HttpErrorInfo, for the view to present.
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

                    // The response type is Void, so onNext carries no data; its arrival alone
                    // signals that registration succeeded.
                    @Override
                    public void onNext(Void s) {
                        view.dismissNormalProgressDialog();
                        view.submitSuccess();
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
