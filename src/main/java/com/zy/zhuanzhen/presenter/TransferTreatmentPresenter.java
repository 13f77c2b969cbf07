/*
 * Fetches paged transfer-treatment lists, current or historical, from the ZhuanZhen base URL and
 * passes them to one of two views. A single class implements both presenter contracts, but each
 * constructor stores only one view, so an instance serves either the current list or the history
 * list. Both methods run their request on the IO scheduler and deliver callbacks on the main
 * thread, forwarding results or errors only when the matching view is non-null.
 */
package com.zy.zhuanzhen.presenter;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;
import com.zy.zhuanzhen.contract.TransferTreatmentContract;
import com.zy.zhuanzhen.domain.TransferTreatmentList;
import com.zy.zhuanzhen.repository.TransferOrderRepository;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransferTreatmentPresenter implements TransferTreatmentContract.TransferTreatmentsPresenter,
        TransferTreatmentContract.HistoryTransferTreatmentsPresenter {

    /**
     * Set only by the first constructor; it stays null when the history constructor is used.
     */
    private TransferTreatmentContract.TransferTreatmentsView transferTreatmentsView;

    /**
     * Set only by the second constructor, so at most one of the two view fields is ever non-null.
     */
    private TransferTreatmentContract.HistoryTransferTreatmentView historyTransferTreatmentView;

    public TransferTreatmentPresenter(TransferTreatmentContract.TransferTreatmentsView transferTreatmentsView) {
        this.transferTreatmentsView = transferTreatmentsView;
    }

    /**
     * Choosing this constructor means calls to getTransfers still hit the network, but their
     * results are dropped because transferTreatmentsView is null.
     */
    public TransferTreatmentPresenter(TransferTreatmentContract.HistoryTransferTreatmentView historyTransferTreatmentView) {
        this.historyTransferTreatmentView = historyTransferTreatmentView;
    }

    /**
     * Loads one page of current transfers, always passing 0 as the fourth argument to getTransfer,
     * while getHistoryTransfers passes 1 to getHistoryTransfer.
     */
    @Override
    public void getTransfers(int page, int pageSize, int status) {
        RetrofitManager.create(TransferOrderRepository.class, APIConfig.getInstance().getZhuanZhenBaseUrl())
                .getTransfer(page, pageSize, status, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<TransferTreatmentList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        // This null check is what turns the callbacks into no-ops when the
                        // instance was built for the history view.
                        if (transferTreatmentsView != null) {
                            transferTreatmentsView.onNetError(e);
                        }
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        if (transferTreatmentsView != null) {
                            transferTreatmentsView.onHttpError(info);
                        }
                    }

                    @Override
                    public void onNext(TransferTreatmentList transferTreatmentList) {
                        if (transferTreatmentsView != null) {
                            transferTreatmentsView.loadTransfers(transferTreatmentList);
                        }
                    }
                });
    }

    /**
     * Loads one page of historical transfers; for example, on an instance built with a
     * TransferTreatmentsView the request is sent, but none of these callbacks reach a view, since
     * historyTransferTreatmentView is null.
     */
    @Override
    public void getHistoryTransfers(int page, int pageSize, int status) {
        RetrofitManager.create(TransferOrderRepository.class, APIConfig.getInstance().getZhuanZhenBaseUrl())
                .getHistoryTransfer(page, pageSize, status, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<TransferTreatmentList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        if (historyTransferTreatmentView != null) {
                            historyTransferTreatmentView.onNetError(e);
                        }
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        if (historyTransferTreatmentView != null) {
                            historyTransferTreatmentView.onHttpError(info);
                        }
                    }

                    @Override
                    public void onNext(TransferTreatmentList transferTreatmentList) {
                        if (historyTransferTreatmentView != null) {
                            // No progress dialog is shown or dismissed here, so the view only ever
                            // receives a loaded list or one of the two error callbacks.
                            historyTransferTreatmentView.loadHistoryTransfers(transferTreatmentList);
                        }
                    }
                });
    }
}
