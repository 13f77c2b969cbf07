/*
 * Loads four kinds of paged messages for a reminder view and sends a status for a doctor
 * application identified by applyId. The four message loaders differ only in the repository method
 * and the view callback they use. Each builds a MessageRepository for the WenZhen base URL and
 * fetches on the Rx IO scheduler. It then delivers the Message or the error on the Android main
 * thread without any progress dialog. handleDoctorApply instead uses MedicalRecordRepository,
 * wraps the call in a progress dialog and reports back the status it sent.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.Message;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.ReminderPresenter;
import com.zy.wenzhen.presentation.ReminderView;
import com.zy.wenzhen.repository.MedicalRecordRepository;
import com.zy.wenzhen.repository.MessageRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReminderImpl implements ReminderPresenter {

    /**
     * Replaced by each message loader with a newly created repository; handleDoctorApply neither
     * reads nor sets it.
     */
    private MessageRepository messageRepository;
    private final ReminderView view;

    public ReminderImpl(ReminderView view) {
        // The null check lets every later callback call the view directly.
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void getHealthMessages(int pageIndex, int pageSize) {
        messageRepository = RetrofitManager.create(MessageRepository.class, APIConfig.getInstance().getWenZhenBaseUrl());
        // pageIndex and pageSize pass straight to the repository; no bounds are checked here, so
        // any values are sent as given.
        messageRepository.getHealthyMessages(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Message>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        view.onHttpError(httpErrorInfo);
                    }

                    @Override
                    public void onNext(Message message) {
                        // observeOn delivers this on the main thread, so the view can update its
                        // widgets directly from the callback.
                        view.getHealthMessageSuccess(message);
                    }
                });
    }

    @Override
    public void getExamineMessages(int pageIndex, int pageSize) {
        messageRepository = RetrofitManager.create(MessageRepository.class, APIConfig.getInstance().getWenZhenBaseUrl());
        // Same flow as getHealthMessages, but the result goes to getExamineMessageSuccess, so the
        // view can tell which list a Message belongs to.
        messageRepository.getExamineMessages(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Message>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        view.onHttpError(httpErrorInfo);
                    }

                    @Override
                    public void onNext(Message message) {
                        view.getExamineMessageSuccess(message);
                    }
                });
    }

    @Override
    public void getOrderMessages(int pageIndex, int pageSize) {
        messageRepository = RetrofitManager.create(MessageRepository.class, APIConfig.getInstance().getWenZhenBaseUrl());
        // Order messages follow the same path with their own repository call and their own success
        // callback.
        messageRepository.getOrderMessages(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Message>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        view.onHttpError(httpErrorInfo);
                    }

                    @Override
                    public void onNext(Message message) {
                        view.getOrderMessageSuccess(message);
                    }
                });
    }

    @Override
    public void getSystemMessages(int pageIndex, int pageSize) {
        messageRepository = RetrofitManager.create(MessageRepository.class, APIConfig.getInstance().getWenZhenBaseUrl());
        // System messages follow the same path with their own repository call and their own
        // success callback.
        messageRepository.getSystemMessages(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Message>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        view.onHttpError(httpErrorInfo);
                    }

                    @Override
                    public void onNext(Message message) {
                        view.getSystemMessageSuccess(message);
                    }
                });

    }

    @Override
    public void handleDoctorApply(long applyId, final int status) {
        view.showNormalProgressDialog("Loading");
        // Built with the one-argument create and no base URL from APIConfig, unlike the message
        // loaders above.
        RetrofitManager.create(MedicalRecordRepository.class).handleDoctorApply(applyId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        // Dismiss comes first in each callback, so the dialog opened at the start
                        // of this method closes whether the request succeeds or fails.
                        view.dismissNormalProgressDialog();
                        view.handleDoctorApplySuccess(status);
                    }

                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(httpErrorInfo);
                    }
                });
    }

    /**
     * Empty hook invoked by the constructor.
     */
    @Override
    public void initialize() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

}
