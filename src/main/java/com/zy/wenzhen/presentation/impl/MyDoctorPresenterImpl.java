/*
 * Backs the doctor-list screen with two independent requests: a paged doctor list and a
 * patient-data sync. Both run on an IO thread and report back on the main thread. loadData
 * forwards its result and errors directly. syncData shows a progress dialog first, and each of its
 * callbacks dismisses that dialog before calling the view. The two methods share no state, so
 * nothing stops them from running at the same time.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.Doctor;
import com.zy.wenzhen.domain.DoctorList;
import com.zy.wenzhen.domain.Sync;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MyDoctorPresenter;
import com.zy.wenzhen.presentation.MyDoctorView;
import com.zy.wenzhen.repository.DoctorRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyDoctorPresenterImpl implements MyDoctorPresenter {

    private MyDoctorView view;
    private List<Doctor> list;

    /**
     * Fails fast on a null view, since the asynchronous callbacks dereference it without checking.
     */
    public MyDoctorPresenterImpl(MyDoctorView view){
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
    public void loadData(int pageNo, int pageSize) {
        DoctorRepository repository = RetrofitManager.create(DoctorRepository.class);
        // The paging values go to the server unchanged. Each call is independent and none is
        // cancelled, so overlapping loads reach view.loadSuccess in whatever order they finish.
        repository.getMyDoctorList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DoctorList>() {
                    @Override
                    public void onNext(DoctorList doctorList) {
                        view.loadSuccess(doctorList);
                    }

                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }
                });
    }

    @Override
    public void syncData() {
        // The dialog shown here is closed in the success callback and in both error callbacks
        // below, each time before the view is notified.
        view.showNormalProgressDialog("数据同步中……");
        // The UserRepository proxy is created per call rather than kept in a field. The Sync reply
        // is passed to the view as received.
        RetrofitManager.create(UserRepository.class)
                .syncPatientData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Sync>() {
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
                    public void onNext(Sync sync) {
                        view.dismissNormalProgressDialog();
                        view.syncSuccess(sync);
                    }
                });
    }
}
