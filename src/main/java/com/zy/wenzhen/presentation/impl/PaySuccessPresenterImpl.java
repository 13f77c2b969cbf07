/*
 * Looks up the treatment id tied to a paid order and reports it to a PaySuccessView. The
 * constructor stores a non-null view. getTreatmentId shows a progress dialog and runs the orders
 * request on an IO thread. The answer comes back on the Android main thread, either as
 * getTreatmentId(Integer) or, on any failure, as getTreatmentIdDefault. The lifecycle hooks do
 * nothing.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.PaySuccessPresenter;
import com.zy.wenzhen.presentation.PaySuccessView;
import com.zy.wenzhen.repository.OrdersRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaySuccessPresenterImpl implements PaySuccessPresenter{
    private PaySuccessView view;

    public PaySuccessPresenterImpl(PaySuccessView view) {
        // A null view is rejected here so that every callback below can call view methods without
        // checking.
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
    public void getTreatmentId(String orderId) {
        view.showNormalProgressDialog("查询支付结果中，请稍后。。。");
        RetrofitManager
                .create(OrdersRepository.class)
                .getTreatmentId(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Integer>() {
                    // Network failures and HTTP error responses both end in getTreatmentIdDefault,
                    // so the view gets no error detail from this presenter.
                    @Override
                    protected void onNetError(Throwable e) {
                        view.getTreatmentIdDefault();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.getTreatmentIdDefault();
                    }

                    @Override
                    public void onNext(Integer s) {
                        // The dialog is dismissed before the id is handed over, so the view's
                        // handler runs with the dialog already gone.
                        view.dismissNormalProgressDialog();
                        view.getTreatmentId(s);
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
