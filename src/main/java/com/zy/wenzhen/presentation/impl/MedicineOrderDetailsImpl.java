/*
 * Presenter for a medicine order's details screen: it loads the order's details and status,
 * fetches payment data for it and cancels it, each by order id. Order calls go to OrdersRepository
 * and the payment call goes to PayRepository. Every request runs on the IO scheduler with
 * callbacks on the Android main thread. Each action opens the progress dialog first, and each
 * callback shown closes it before calling the view. No failure path here calls a load-failure or
 * no-data hook; the view receives only the error.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.MedicineOrderDetails;
import com.zy.wenzhen.domain.MedicineOrderStatus;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MedicineOrderDetailsPresenter;
import com.zy.wenzhen.presentation.MedicineOrderDetailsView;
import com.zy.wenzhen.repository.OrdersRepository;
import com.zy.wenzhen.repository.PayRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MedicineOrderDetailsImpl implements MedicineOrderDetailsPresenter {

    private MedicineOrderDetailsView view;

    /**
     * Rejects a null view at once, because each callback uses it without a check.
     */
    public MedicineOrderDetailsImpl(MedicineOrderDetailsView view) {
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
     * Details and status are fetched by separate calls that report to separate success callbacks,
     * so the status can be reloaded on its own without fetching the details again.
     */
    @Override
    public void getOrderDetails(String orderId) {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(OrdersRepository.class)
                .getMedicineOrderDetails(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<MedicineOrderDetails>() {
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
                    public void onNext(MedicineOrderDetails orderDetails) {
                        view.dismissNormalProgressDialog();
                        view.onOrderDetailsSuccess(orderDetails);
                    }
                });
    }

    /**
     * Same flow as getOrderDetails, but the result of getMedicineOrderStatus goes to
     * onOrderStatusSuccess.
     */
    @Override
    public void getOrderStatus(String orderId) {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(OrdersRepository.class)
                .getMedicineOrderStatus(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<MedicineOrderStatus>() {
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
                    public void onNext(MedicineOrderStatus status) {
                        view.dismissNormalProgressDialog();
                        view.onOrderStatusSuccess(status);
                    }
                });
    }

    /**
     * The payment request shows its own dialog text instead of the shared loading text. It goes to
     * PayRepository rather than OrdersRepository, and its AliPay result is passed unchanged to
     * getPayInfoSuccess.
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
                        view.getPayInfoSuccess(aliPay);
                    }
                });
    }

    @Override
    public void initRecyclerView() {

    }

    /**
     * Cancels the order by id. The success callback carries no order data, only the
     * onCancelSuccess signal, so any refreshed details or status must come from a later
     * getOrderDetails or getOrderStatus call.
     */
    @Override
    public void onCancel(String orderId) {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(OrdersRepository.class)
                .cancelOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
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
                    public void onNext(Void aVoid) {
                        view.dismissNormalProgressDialog();
                        view.onCancelSuccess();
                    }
                });
    }
}
