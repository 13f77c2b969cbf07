/*
 * Presenter for the medicine order list: it loads pages of orders, optionally filtered by an array
 * of states, cancels an order and fetches payment data for one. Both overloads of initData store
 * their request in the single listSubscription field, so the filtered and unfiltered loads replace
 * each other. Cancel and payment requests are not tracked: each opens the progress dialog, and its
 * callbacks close it. Every request runs on the IO scheduler and reports on the Android main
 * thread.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.MedicineOrdersList;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MedicineOrdersAllPresenter;
import com.zy.wenzhen.presentation.MedicineOrdersAllView;
import com.zy.wenzhen.repository.OrdersRepository;
import com.zy.wenzhen.repository.PayRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MedicineOrdersAllImpl implements MedicineOrdersAllPresenter {

    private MedicineOrdersAllView view;
    /** The list load still pending, cancelled by the next one. */
    private Subscription listSubscription;

    public MedicineOrdersAllImpl(MedicineOrdersAllView view) {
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

    /**
     * Cancels by order id. cancelSuccess receives no order data, and any pending list load keeps
     * running.
     */
    @Override
    public void onCancelClick(String orderId) {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(OrdersRepository.class)
                .cancelOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        view.dismissNormalProgressDialog();
                        view.cancelSuccess();
                    }

                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(info);
                    }
                });
    }

    /**
     * page and pageSize are passed through unchanged, with no range check here. List loads open no
     * progress dialog, so none is closed in their callbacks. A new list load cancels one still
     * pending, so the view never gets an answer for a page it has moved past (a refresh from
     * both onResume and becoming visible).
     */
    @Override
    public void initData(int page, int pageSize) {
        // Unsubscribing a load that has already finished has no effect in RxJava, so no completion
        // check is made first.
        if (listSubscription != null) {
            listSubscription.unsubscribe();
        }
        // The returned Subscription is kept so that the next call to either overload can cancel
        // this one.
        listSubscription = RetrofitManager.create(OrdersRepository.class)
                .getMedicineOrders(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<MedicineOrdersList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        view.onHttpError(info);
                    }

                    @Override
                    public void onNext(MedicineOrdersList medicineOrdersList) {
                        view.loadSuccess(medicineOrdersList);
                    }
                });
    }

    /**
     * Same as the two-argument form, but state is passed unchanged to getSpecifiedMedicineOrders
     * to restrict which orders come back. It replaces the same listSubscription, so switching
     * between filtered and unfiltered loads also cancels the older one.
     */
    @Override
    public void initData(int page, int pageSize, int[] state) {
        if (listSubscription != null) {
            listSubscription.unsubscribe();
        }
        listSubscription = RetrofitManager.create(OrdersRepository.class)
                .getSpecifiedMedicineOrders(page, pageSize, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<MedicineOrdersList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        view.onHttpError(info);
                    }

                    @Override
                    public void onNext(MedicineOrdersList medicineOrdersList) {
                        view.loadSuccess(medicineOrdersList);
                    }
                });
    }

    /**
     * Same flow as the details screen's payment request, using the same dialog text, but the
     * AliPay result goes to payInfoSuccess.
     */
    @Override
    public void getPayInfo(String orderId) {
        view.showNormalProgressDialog("获取订单信息中……");
        RetrofitManager.create(PayRepository.class)
                .getPayInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AliPay>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(info);
                    }

                    @Override
                    public void onNext(AliPay aliPay) {
                        view.dismissNormalProgressDialog();
                        view.payInfoSuccess(aliPay);
                    }
                });
    }
}
