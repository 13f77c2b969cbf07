/*
 * Supports the order-confirmation screen. It sets up the RecyclerView for an OrdersConfirm,
 * fetches the default address, fetches a pre-order for a doctor and a count, creates an order, and
 * fetches payment information for an order number. The methods do not call one another; the view
 * decides when each one runs and feeds results from one into the next. Every network method shows
 * a progress dialog before its request, runs the request on an IO thread, and reports back on the
 * main thread.
 */
package com.zy.wenzhen.presentation.impl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.adapters.OrdersConfirmAdapter;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.CreatedOrder;
import com.zy.wenzhen.domain.OrdersConfirm;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.OrdersConfirmPresenter;
import com.zy.wenzhen.presentation.OrdersConfirmView;
import com.zy.wenzhen.repository.OrdersRepository;
import com.zy.wenzhen.repository.PayRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrdersConfirmImpl implements OrdersConfirmPresenter{

    /**
     * The field is final, so a presenter stays bound to the single view it was built with.
     */
    private final OrdersConfirmView view;

    /**
     * Stores the view before calling the empty initialize, so any setup added there can rely on
     * the view being set.
     */
    public OrdersConfirmImpl(OrdersConfirmView view) {
        if (view == null){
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
     * Runs synchronously on the caller's thread and does not touch the view field. It installs a
     * default vertical LinearLayoutManager and a new OrdersConfirmAdapter over the given data,
     * replacing whatever manager and adapter the RecyclerView had before.
     */
    @Override
    public void initRecyclerView(Context context, RecyclerView recyclerView, OrdersConfirm ordersConfirm) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        OrdersConfirmAdapter adapter = new OrdersConfirmAdapter(ordersConfirm);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getAddress() {
        // Both error callbacks dismiss this dialog before reporting the error to the view. A
        // successful reply hands the AddressManage straight to getAddressSuccess.
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(OrdersRepository.class)
                .getDefaultAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AddressManage>() {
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
                    public void onNext(AddressManage addressManage) {
                        view.getAddressSuccess(addressManage);
                    }
                });
    }

    @Override
    public void getPreOrder(int doctorId, int times) {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(OrdersRepository.class)
                .getPreOrder(doctorId,times)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<OrdersConfirm>() {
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
                    public void onNext(OrdersConfirm ordersConfirm) {
                        view.dismissNormalProgressDialog();
                        view.getPreOrderSuccess(ordersConfirm);
                    }
                });
    }

    @Override
    public void createOrder(int addressId, double insuranceAmount, String payType, String remark, String couponCode) {
        view.showNormalProgressDialog("Loading");
        // A new OrdersRepository proxy is created for each request; no repository is cached in a
        // field.
        RetrofitManager.create(OrdersRepository.class)
                .createOrder(addressId,insuranceAmount,payType,remark,couponCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<CreatedOrder>() {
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
                    public void onNext(CreatedOrder createdOrder) {
                        view.dismissNormalProgressDialog();
                        view.createOrderSuccess(createdOrder);
                    }
                });
    }

    @Override
    public void getPayInfo(String orderNo) {
        // Follows the same dialog pattern as createOrder, but the payment information comes from
        // PayRepository, and the AliPay result goes to getPayInfoSuccess.
        view.showNormalProgressDialog("获取订单信息中……");
        RetrofitManager.create(PayRepository.class)
                .getPayInfo(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AliPay>() {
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
                    public void onNext(AliPay aliPay) {
                        view.dismissNormalProgressDialog();
                        view.getPayInfoSuccess(aliPay);
                    }
                });
    }
}
