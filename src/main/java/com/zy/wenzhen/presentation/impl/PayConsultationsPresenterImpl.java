/*
 * Backs the paid-consultation flow. It loads a doctor's details, submits a consultation
 * application, fetches payment information for an order, checks the Alipay result, and settles a
 * free order. Each request runs on an IO thread with callbacks on the main thread and reports to
 * PayConsultationsView. The methods share no state, so the view chains them and passes along any
 * values needed between steps. Only submitOrder treats specific HTTP statuses differently; every
 * other method forwards errors unchanged.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.ConsultationApply;
import com.zy.wenzhen.domain.Doctor;
import com.zy.wenzhen.domain.FreePay;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.PayConsultationsPresenter;
import com.zy.wenzhen.presentation.PayConsultationsView;
import com.zy.wenzhen.repository.ConsultationRepository;
import com.zy.wenzhen.repository.DoctorRepository;
import com.zy.wenzhen.repository.PayRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayConsultationsPresenterImpl implements PayConsultationsPresenter{

    private PayConsultationsView view;

    /**
     * A null view is rejected because every callback in this class calls it without checking.
     */
    public PayConsultationsPresenterImpl(PayConsultationsView view){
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

    @Override
    public void initData(int doctorId) {
        // doctorId is passed to getMyDoctorInfo unchanged. No dialog is shown, so the Doctor or
        // the error goes straight to the view.
        RetrofitManager.create(DoctorRepository.class)
                .getMyDoctorInfo(doctorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Doctor>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(Doctor doctor) {
                        view.loadSuccess(doctor);
                    }
                });
    }

    @Override
    public void submitOrder(int doctorId, int patientId, String illness, double insuranceAmount) {
        // The dialog shown here is dismissed on every error path below. A successful reply hands
        // the ConsultationApply to view.submitOrder.
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(ConsultationRepository.class)
                .submitApply(doctorId, patientId, illness, insuranceAmount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ConsultationApply>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        // The HTTP status string decides the outcome. "400" is reported through
                        // view.alreadyPay, "403" through view.waitPay, and any other status, for
                        // example "500", falls to the generic onHttpError. Each branch dismisses
                        // the dialog first. A null status makes the string switch throw a
                        // NullPointerException.
                        String status = errorInfo.getStatus();
                        switch (status){
                            case "400":
                                view.dismissNormalProgressDialog();
                                view.alreadyPay();
                                break;
                            case "403":
                                view.dismissNormalProgressDialog();
                                view.waitPay();
                                break;
                            default:
                                view.dismissNormalProgressDialog();
                                view.onHttpError(errorInfo);
                        }
                    }

                    @Override
                    public void onNext(ConsultationApply consultationApply) {
                            view.submitOrder(consultationApply);
                    }
                });
    }

    @Override
    public void getPayInfo(String orderNo) {
        // Fetches the AliPay payment data for the order from PayRepository. Each outcome dismisses
        // the dialog before the view is called.
        view.showNormalProgressDialog("获取订单信息中。。。");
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

    @Override
    public void aliPayResult(String orderNo) {
        // No dialog is involved here. A Void reply counts as success and triggers view.paySuccess,
        // while either error kind is forwarded to the view unchanged.
        RetrofitManager.create(PayRepository.class)
                .aliPayResult()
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
                        view.paySuccess();
                    }
                });
    }

    @Override
    public void payFree(String orderNo) {
        // Each callback dismisses the progress dialog before notifying the view. On success, only
        // the treatment id from the FreePay reply is passed on, not the whole object.
        RetrofitManager.create(PayRepository.class)
                .freePay(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<FreePay>() {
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
                    public void onNext(FreePay freePay) {
                        view.dismissNormalProgressDialog();
                        view.payFree(freePay.getTreatmentId());
                    }
                });
    }
}
