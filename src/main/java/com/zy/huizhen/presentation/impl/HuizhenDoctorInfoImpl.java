/*
 * Presents a doctor's detail screen by loading the profile and the rating as two separate requests
 * against the huizhen base URL. Each request shows a progress dialog, runs on an IO thread and
 * reports on the main thread, dismissing the dialog before calling the view. The two are kept in
 * separate fields so that unsubscribe can cancel whichever of them ran. A failed profile request
 * also calls onLoadFail, while a failed rating request reports only the network or HTTP error.
 */
package com.zy.huizhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.huizhen.domain.HuizhenDoctorInfo;
import com.zy.huizhen.domain.HuizhenDoctorRating;
import com.zy.huizhen.presentation.HuizhenDoctorInfoContract;
import com.zy.huizhen.repository.HuizhenRepository;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HuizhenDoctorInfoImpl implements HuizhenDoctorInfoContract.Presenter {

    /**
     * Holds the doctor info request; the rating request is held separately so unsubscribe
     * cancels both.
     */
    private Subscription subscription;
    private Subscription ratingSubscription;
    private HuizhenDoctorInfoContract.View view;

    /**
     * Every callback calls the view without a check, so a null view is refused at construction.
     */
    public HuizhenDoctorInfoImpl(HuizhenDoctorInfoContract.View view) {
        if (view == null)
            throw new IllegalArgumentException("The view must not be null!");
        this.view = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Each field stays null until its request first starts, so these checks let unsubscribe
        // run before either request, or after only one of them.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        if (ratingSubscription != null && !ratingSubscription.isUnsubscribed())
            ratingSubscription.unsubscribe();
    }

    @Override
    public void getDoctorInfo(int doctorId) {
        view.showNormalProgressDialog("Loading");
        // A repository is built per call on the huizhen base URL; the doctor id is sent as given,
        // with no range check here.
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        Observable<HuizhenDoctorInfo> observable = api.getDoctorInfo(doctorId);
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HuizhenDoctorInfo>() {

                    @Override
                    public void onNext(HuizhenDoctorInfo huizhenDoctorInfo) {
                        view.dismissNormalProgressDialog();
                        view.getDoctorInfoSuccess(huizhenDoctorInfo);
                    }

                    @Override
                    protected void onNetError(Throwable t) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(t);
                        // onLoadFail is called after the generic error report so the view can also
                        // switch to its failed-load state; only the profile request does this.
                        view.onLoadFail();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                        view.onLoadFail();
                    }
                });
    }

    @Override
    public void getDoctorRating(int doctorId) {
        // This uses the same progress dialog as getDoctorInfo, so when both requests overlap, what
        // each dismiss does depends on how the view handles its dialog.
        view.showNormalProgressDialog("Loading");
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        Observable<HuizhenDoctorRating> observable = api.getDoctorRating(doctorId);
        ratingSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HuizhenDoctorRating>() {

                    @Override
                    public void onNext(HuizhenDoctorRating rating) {
                        view.dismissNormalProgressDialog();
                        view.getDoctorRatingSuccess(rating);
                    }

                    // A rating failure gives the view no onLoadFail, only the network or HTTP
                    // error, so a loaded profile is left as it is.
                    @Override
                    protected void onNetError(Throwable t) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(t);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }
                });
    }
}
