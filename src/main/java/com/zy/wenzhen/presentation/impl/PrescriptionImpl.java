/*
 * Drives a prescription screen through its view: it loads a page of prescriptions, turns a
 * medicine reminder on or off for one prescription, and starts a patient data sync. Every action
 * follows the same sequence. It shows a progress dialog, builds a repository through
 * RetrofitManager and runs the request on the Rx IO scheduler. On the Android main thread, each of
 * the three subscriber callbacks then dismisses the dialog before telling the view. The only state
 * is the view reference fixed at construction, and initialize, onResume and onPause have empty
 * bodies.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.PrescriptionList;
import com.zy.wenzhen.domain.Sync;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.PrescriptionPresenter;
import com.zy.wenzhen.presentation.PrescriptionView;
import com.zy.wenzhen.repository.PrescriptionRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrescriptionImpl implements PrescriptionPresenter {

    /**
     * Set once in the constructor and read by every subscriber callback, none of which checks it
     * for null.
     */
    private PrescriptionView view;

    public PrescriptionImpl(PrescriptionView view) {
        // Failing here with IllegalArgumentException means a missing view is caught at
        // construction rather than later inside an asynchronous callback.
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void initData(int pageIndex, int pageSize) {
        // The dialog opens before subscribing, and each of the three overrides below dismisses it,
        // so any outcome delivered through them closes it.
        view.showNormalProgressDialog("Loading");
        PrescriptionRepository prescriptionRepository = RetrofitManager.create(PrescriptionRepository.class);
        // pageIndex and pageSize go to the repository unchanged. subscribeOn moves the request
        // onto the IO scheduler and observeOn brings its results back to the main thread, where
        // the view methods are called.
        prescriptionRepository.getPrescriptionList(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<PrescriptionList>(){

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

                    @Override
                    public void onNext(PrescriptionList prescriptionList) {
                        view.dismissNormalProgressDialog();
                        view.loadSuccess(prescriptionList);
                    }
                });

    }

    @Override
    public void onReminderStateChange(int prescriptionId, final int position,final boolean targetState) {
        view.showNormalProgressDialog("Loading");
        PrescriptionRepository repository = RetrofitManager.create(PrescriptionRepository.class);
        // targetState picks the endpoint: true calls openMedicineNotify and false calls
        // closeMedicineNotify. For example, position 3 with targetState false calls
        // closeMedicineNotify and on success calls reminderCloseSuccess(3, false).
        if (targetState) {
            repository.openMedicineNotify(prescriptionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Void>() {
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

                        @Override
                        public void onNext(Void aVoid) {
                            view.dismissNormalProgressDialog();
                            // The response is Void, so the row to update and its new state come
                            // only from the captured arguments.
                            view.reminderOpenSuccess(position, targetState);
                        }
                    });
        } else {
            repository.closeMedicineNotify(prescriptionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Void>() {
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

                        @Override
                        public void onNext(Void aVoid) {
                            view.dismissNormalProgressDialog();
                            view.reminderCloseSuccess(position, targetState);
                        }
                    });
        }

    }

    @Override
    public void syncData() {
        // Uses its own progress message and talks to UserRepository rather than
        // PrescriptionRepository.
        view.showNormalProgressDialog("数据同步中……");
        UserRepository userRepository = RetrofitManager.create(UserRepository.class);
        userRepository.syncPatientData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Sync>() {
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

                    @Override
                    public void onNext(Sync sync) {
                        view.dismissNormalProgressDialog();
                        view.syncSuccess(sync);
                    }
                });
    }

    /**
     * Empty, but the constructor calls it after the view is stored, so setup placed here runs once
     * per presenter.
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
