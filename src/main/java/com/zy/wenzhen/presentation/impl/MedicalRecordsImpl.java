/*
 * Presenter for a patient's medical-record timeline screen: it loads the timeline, changes a
 * record's auth status, answers a doctor's application and imports patient data. Each action shows
 * the same progress dialog and sends one repository request on the IO scheduler, with callbacks
 * delivered on the Android main thread. Every callback closes the dialog first and then reports
 * success or the error to the view. Some arguments are never sent to the server; they are only
 * captured and handed back in the success callback, so the view can act on the item the action
 * started from.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.HistoricalRecord;
import com.zy.wenzhen.domain.ImportRecordData;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MedicalRecordsPresenter;
import com.zy.wenzhen.presentation.MedicalRecordsView;
import com.zy.wenzhen.repository.MedicalRecordRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MedicalRecordsImpl implements MedicalRecordsPresenter {

    private MedicalRecordsView view;

    /**
     * Rejects a null view at once, because every callback below calls it without a check.
     */
    public MedicalRecordsImpl(MedicalRecordsView view) {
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
     * The id goes straight to getMedicalRecordTimeLine, and a success hands the whole list to
     * loadTimeLineSuccess unchanged.
     */
    @Override
    public void initData(int id) {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(MedicalRecordRepository.class)
                .getMedicalRecordTimeLine(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<HistoricalRecord>>() {
                    // Unlike the details presenter, failures here do not call noData. The view
                    // ends its loading and receives the error.
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.loadFail();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        view.dismissNormalProgressDialog();
                        view.loadFail();
                        view.onHttpError(info);
                    }

                    @Override
                    public void onNext(List<HistoricalRecord> historicalRecords) {
                        view.dismissNormalProgressDialog();
                        view.loadTimeLineSuccess(historicalRecords);
                    }
                });
    }

    /**
     * Only id reaches the server. groupPosition, childPosition and doctorIsAuth are final so that
     * the anonymous subscriber can capture them and return them in
     * changeOpenPatientRecordAuthStatusSuccess, which tells the view which row to update. Failures
     * only close the dialog and report the error, and no load-failure hook is called here.
     */
    @Override
    public void changePatientRecordAuthStatus(long id, final int groupPosition, final int childPosition, final boolean doctorIsAuth) {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(MedicalRecordRepository.class)
                .changePatientRecordAuthStatus(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        view.dismissNormalProgressDialog();
                        view.changeOpenPatientRecordAuthStatusSuccess(groupPosition, childPosition, doctorIsAuth);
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
     * handleResult is both sent along with id and returned to handleDoctorApplySuccess, so the
     * view learns which answer went through without keeping it itself. As with the auth change,
     * failures call no load-failure hook.
     */
    @Override
    public void handleDoctorApply(long id, final int handleResult) {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(MedicalRecordRepository.class)
                .handleDoctorApply(id, handleResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        view.dismissNormalProgressDialog();
                        view.handleDoctorApplySuccess(handleResult);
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
     * Takes no arguments. The ImportRecordData from the server goes unchanged to
     * getImportPatientDataSuccess, and failures only close the dialog and report the error.
     */
    @Override
    public void importPatientData() {
        view.showNormalProgressDialog("Loading");
        RetrofitManager.create(MedicalRecordRepository.class)
                .importPatientData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ImportRecordData>() {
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
                    public void onNext(ImportRecordData importRecordData) {
                        view.dismissNormalProgressDialog();
                        view.getImportPatientDataSuccess(importRecordData);
                    }
                });
    }
}
