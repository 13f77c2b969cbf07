/*
 * Loads a user's deposit orders, submits refund requests and fetches payment options and Alipay or
 * WeChat Pay payment data for an order, passing each result or error to the view given to the
 * constructor. Every method follows the same path: build a TransferOrderRepository with
 * RetrofitManager, run the call on the IO scheduler and deliver the callbacks on the Android main
 * thread through a DefaultSubscriber. The only shared state is the view reference. All methods
 * except getDepositOrders show a progress dialog when the subscription starts and close it in the
 * success path and in both error paths.
 */
package com.zy.zhuanzhen.presenter;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.WXPayInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;
import com.zy.zhuanzhen.contract.DepositOrdersContract;
import com.zy.zhuanzhen.domain.PayType;
import com.zy.zhuanzhen.domain.TransferTreatmentList;
import com.zy.zhuanzhen.repository.TransferOrderRepository;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DepositOrdersPresenter implements DepositOrdersContract.DepositOrdersPresenter {

    /**
     * The only state this presenter keeps; every onNext, onNetError and onHttpError callback
     * checks it for null before using it.
     */
    private DepositOrdersContract.DepositOrdersView depositOrdersView;

    /**
     * The view is stored as given, and every later callback is delivered to it.
     */
    public DepositOrdersPresenter(DepositOrdersContract.DepositOrdersView depositOrdersView) {
        this.depositOrdersView = depositOrdersView;
    }

    /**
     * Requests one page of deposit orders from the ZhuanZhen base URL, passing page, pageSize and
     * status through unchanged; no progress dialog is shown, so errors and results go straight to
     * the view.
     */
    @Override
    public void getDepositOrders(int page, int pageSize, int status) {
        RetrofitManager.create(TransferOrderRepository.class, APIConfig.getInstance().getZhuanZhenBaseUrl())
                .getDepositOrders(page, pageSize, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<TransferTreatmentList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        if (depositOrdersView != null) {
                            depositOrdersView.onNetError(e);
                        }
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        if (depositOrdersView != null) {
                            depositOrdersView.onHttpError(info);
                        }
                    }

                    @Override
                    public void onNext(TransferTreatmentList transferTreatmentList) {
                        if (depositOrdersView != null) {
                            depositOrdersView.loadDepositOrders(transferTreatmentList);
                        }
                    }
                });
    }

    /**
     * Sends a refund request for the given order to the HuiZhen base URL; the response type is
     * Void, so reaching onNext is the success signal.
     */
    @Override
    public void applyForRefund(String orderId) {
        RetrofitManager.create(TransferOrderRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl())
                .applyForRefund(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        if (depositOrdersView != null) {
                            // In each refund path the dialog is closed before the view is told the
                            // outcome, so any dialog the view opens in response is not dismissed
                            // by mistake.
                            depositOrdersView.dismissNormalProgressDialog();
                            depositOrdersView.onNetError(e);
                        }
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        if (depositOrdersView != null) {
                            depositOrdersView.dismissNormalProgressDialog();
                            depositOrdersView.onHttpError(info);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (depositOrdersView != null) {
                            depositOrdersView.dismissNormalProgressDialog();
                            depositOrdersView.onApplyForRefundSuccess();
                        }
                    }

                    // In RxJava 1 onStart runs on the calling thread when subscribe is invoked,
                    // before the request is sent, so the dialog is always up before any callback
                    // can close it.
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (depositOrdersView != null) {
                            depositOrdersView.showNormalProgressDialog("正在申请退款......");
                        }
                    }
                });
    }

    /**
     * Fetches the payment types offered for an order; unlike the list and refund calls, the
     * repository is built with the three-argument create and a true flag.
     */
    @Override
    public void getPayType(String orderId) {
        RetrofitManager.create(TransferOrderRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl(), true)
                .getPayType(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<PayType>>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        if (depositOrdersView != null) {
                            // Here the view receives the error first and the dialog is closed
                            // afterwards, the reverse of the refund order.
                            depositOrdersView.onNetError(e);
                            depositOrdersView.dismissNormalProgressDialog();
                        }
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        if (depositOrdersView != null) {
                            depositOrdersView.onHttpError(info);
                            depositOrdersView.dismissNormalProgressDialog();
                        }
                    }

                    @Override
                    public void onNext(List<PayType> payTypes) {
                        if (depositOrdersView != null) {
                            // The list is passed to the view as received, with no filtering or
                            // empty check.
                            depositOrdersView.onGetPayTypeResult(payTypes);
                            depositOrdersView.dismissNormalProgressDialog();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        depositOrdersView.showNormalProgressDialog("正在加载......");
                    }
                });
    }

    /**
     * Fetches the Alipay payment data for an order using the same repository setup and dialog
     * handling as getPayType.
     */
    @Override
    public void getAliPayInfo(String orderId) {
        RetrofitManager.create(TransferOrderRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl(), true)
                .getAliPayInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AliPay>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        if (depositOrdersView != null) {
                            depositOrdersView.onNetError(e);
                            depositOrdersView.dismissNormalProgressDialog();
                        }
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        if (depositOrdersView != null) {
                            depositOrdersView.onHttpError(info);
                            depositOrdersView.dismissNormalProgressDialog();
                        }
                    }

                    @Override
                    public void onNext(AliPay payTypes) {
                        if (depositOrdersView != null) {
                            // The AliPay object is handed to the view, which is responsible for
                            // starting the payment; the dialog closes afterwards.
                            depositOrdersView.onAliPay(payTypes);
                            depositOrdersView.dismissNormalProgressDialog();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        depositOrdersView.showNormalProgressDialog("正在加载......");
                    }
                });
    }

    /**
     * Fetches the WeChat Pay payment data for an order; apart from the result type and the onWxPay
     * callback, it matches getAliPayInfo step for step.
     */
    @Override
    public void getWxPayInfo(String orderId) {
        RetrofitManager.create(TransferOrderRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl(), true)
                .getWxPayInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<WXPayInfo>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        if (depositOrdersView != null) {
                            depositOrdersView.onNetError(e);
                            depositOrdersView.dismissNormalProgressDialog();
                        }
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        if (depositOrdersView != null) {
                            depositOrdersView.onHttpError(info);
                            depositOrdersView.dismissNormalProgressDialog();
                        }
                    }

                    @Override
                    public void onNext(WXPayInfo payTypes) {
                        if (depositOrdersView != null) {
                            // The WXPayInfo result goes to the view before the dialog is
                            // dismissed, the same order used in the other payment callbacks.
                            depositOrdersView.onWxPay(payTypes);
                            depositOrdersView.dismissNormalProgressDialog();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        depositOrdersView.showNormalProgressDialog("正在加载......");
                    }
                });
    }
}
