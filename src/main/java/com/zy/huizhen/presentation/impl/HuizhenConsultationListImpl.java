/*
 * Presents a paged consultation list and also fetches payment details for an order. Each request
 * shows a progress dialog, builds a repository against the huizhen base URL, runs on an IO thread
 * and delivers on the main thread. There every outcome dismisses the dialog before calling the
 * view. Both requests join one CompositeSubscription, which unsubscribe cancels together; by
 * RxJava's rules anything added to it afterwards is unsubscribed at once, so a new presenter is
 * needed once unsubscribe has run.
 */
package com.zy.huizhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.huizhen.domain.HuizhenConsultation;
import com.zy.huizhen.presentation.HuizhenConsultationListContract;
import com.zy.huizhen.repository.HuizhenRepository;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.PayRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HuizhenConsultationListImpl implements HuizhenConsultationListContract.Presenter {

    /**
     * Holds every request started here, so unsubscribe cancels all that are still running.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private HuizhenConsultationListContract.View view;

    /**
     * Every callback calls the view without a check, so a null view is rejected up front instead
     * of failing later on the main thread.
     */
    public HuizhenConsultationListImpl(HuizhenConsultationListContract.View view) {
        if (view == null)
            throw new IllegalArgumentException("The view must not be null!");
        this.view = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // The guard makes a repeated call do nothing, because the composite stays unsubscribed
        // after the first call.
        if (!subscriptions.isUnsubscribed())
            subscriptions.unsubscribe();
    }

    /**
     * Takes the contract's order (pageNo, pageSize, status); the repository takes the status first.
     */
    @Override
    public void getConsultationList(int pageNo, int pageSize, int status) {
        view.showNormalProgressDialog("Loading");
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        Observable<HuizhenConsultation> observable = api.getConsultationList(status, pageNo, pageSize);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HuizhenConsultation>() {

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

                    @Override
                    public void onNext(HuizhenConsultation consultationList) {
                        view.dismissNormalProgressDialog();
                        view.getConsultationListSuccess(consultationList);
                    }
                }));
    }

    @Override
    public void getPayInfo(String orderId) {
        // The pay request shows its own dialog message but follows the same show, request, dismiss
        // path as the list request.
        view.showNormalProgressDialog("获取订单信息中……");

        // The pay repository uses the same huizhen base URL as the list request, so the order
        // lookup goes to that host.
        PayRepository api = RetrofitManager.create(PayRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        Observable<AliPay> observable = api.getHuizhenPayInfo(orderId);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AliPay>() {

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

                    @Override
                    public void onNext(AliPay payInfo) {
                        view.dismissNormalProgressDialog();
                        view.payInfoSuccess(payInfo);
                    }
                }));

    }
}
