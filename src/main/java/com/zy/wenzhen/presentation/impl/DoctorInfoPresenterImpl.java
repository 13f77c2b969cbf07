/*
 * Loads one doctor's profile for a detail screen. initData shows a progress dialog and fetches the
 * Doctor by id through a DoctorRepository built with the default base URL on the RxJava IO
 * scheduler. The reply is handled on the Android main thread. The remaining presenter methods,
 * including setViews, are empty.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.Doctor;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.DoctorInfoPresenter;
import com.zy.wenzhen.presentation.DoctorInfoView;
import com.zy.wenzhen.repository.DoctorRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorInfoPresenterImpl implements DoctorInfoPresenter {
    private DoctorInfoView view;

    public DoctorInfoPresenterImpl(DoctorInfoView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }

        this.view = view;
        initialize();
    }

    @Override
    public void initData(int doctorId) {
        view.showNormalProgressDialog("Loading");

        DoctorRepository repository = RetrofitManager.create(DoctorRepository.class);
        Observable<Doctor> doctor = repository.getMyDoctorInfo(doctorId);

        doctor.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Doctor>() {
                    // On either failure the dialog is dismissed and loadFail is called, and only
                    // then is the error passed on. The view has therefore already entered its
                    // failed state when the error is reported.
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.loadFail();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.dismissNormalProgressDialog();
                        view.loadFail();
                        view.onHttpError(e);
                    }

                    // Success dismisses the dialog and hands the Doctor to loadSuccess; loadFail
                    // is never called on this path.
                    @Override
                    public void onNext(Doctor d) {

                        view.dismissNormalProgressDialog();
                        view.loadSuccess(d);
                    }
                });

    }

    @Override
    public void setViews() {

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

}
