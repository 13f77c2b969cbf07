/*
 * Drives the consultation-order status screen. It loads pages of orders filtered by a list of
 * integers, cancels an order, and looks up the treatment id of an order. Only the list load is
 * tracked, through listSubscription; cancel and treatment-id requests run on their own and are
 * never cancelled by this class. All requests run on an IO thread with callbacks on the main
 * thread, and none shows a progress dialog.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.ConsultationList;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.OrderStatusPresenter;
import com.zy.wenzhen.presentation.OrderStatusView;
import com.zy.wenzhen.repository.ConsultationRepository;
import com.zy.wenzhen.repository.OrdersRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderStatusPresenterImpl implements OrderStatusPresenter {

    private OrderStatusView view;
    /** The list load still pending, cancelled by the next one. */
    private Subscription listSubscription;

    /**
     * Unlike the other presenters that take a view, this constructor does not call initialize.
     * Since initialize is empty, the effect is the same.
     */
    public OrderStatusPresenterImpl(OrderStatusView view){
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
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
     * The list and the paging values go to ConsultationRepository unchanged. No dialog is shown,
     * so errors go straight to the view. A new load cancels one still pending, so the view never
     * gets an answer for a page it has moved past (a refresh during a next-page load).
     */
    @Override
    public void loadData(int pageNo, int pageSize, ArrayList<Integer> list) {
        // On the first call there is nothing to cancel. Later calls unsubscribe the previous load
        // even if it has already finished, which does nothing for a completed RxJava subscription.
        if (listSubscription != null) {
            listSubscription.unsubscribe();
        }
        listSubscription = RetrofitManager.create(ConsultationRepository.class)
                .getConsultationOrder(pageNo, pageSize,list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ConsultationList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(ConsultationList Lists) {
                        view.onDataLoaded(Lists);
                    }
                });
    }

    @Override
    public void cancelOrder(String orderNo) {
        // This request is not stored in listSubscription, so a later list reload does not abort
        // it. The response is typed Void, so success carries no data and the view only receives a
        // signal.
        RetrofitManager.create(ConsultationRepository.class)
                .cancelOrder(orderNo)
                .subscribeOn(Schedulers.io())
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
                        view.cancelOrderSuccess();
                    }
                });
    }

    @Override
    public void getTreatmentId(String orderNo) {
        // Both error kinds fall back to view.getTreatmentIdDefault without passing the error
        // along, so the view gets the same call for a network failure as for an HTTP error. Only a
        // successful reply delivers the Integer id.
        RetrofitManager.create(OrdersRepository.class)
                .getTreatmentId(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Integer>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.getTreatmentIdDefault();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.getTreatmentIdDefault();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        view.getTreatmentId(integer);
                    }
                });
    }
}
