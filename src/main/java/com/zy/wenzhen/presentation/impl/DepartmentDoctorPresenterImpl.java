/*
 * Looks up doctors for a department screen in three ways: a paged list by hospital and department,
 * a name search within that department, and a keyword search against a separate service reached
 * through HuizhenRepository. Each request runs on the RxJava IO scheduler and reports to the view
 * on the Android main thread. The first two share loadSuccess, so the view receives paged and
 * searched DoctorLists the same way. The keyword search returns a list of HuizhenDoctor to its own
 * callback.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.huizhen.domain.HuizhenDoctor;
import com.zy.huizhen.repository.HuizhenRepository;
import com.zy.wenzhen.domain.DoctorList;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.DepartmentDoctorPresenter;
import com.zy.wenzhen.presentation.DepartmentDoctorView;
import com.zy.wenzhen.repository.DepartmentRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DepartmentDoctorPresenterImpl implements DepartmentDoctorPresenter {
    private DepartmentDoctorView view;

    public DepartmentDoctorPresenterImpl(DepartmentDoctorView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }

        this.view = view;
        initialize();
    }

    /**
     * Shows no progress dialog, unlike the two search methods. hospitalId, departmentId and page
     * are passed through unchanged.
     */
    @Override
    public void initData(int hospitalId, int departmentId, int page) {
        DepartmentRepository departmentRepository = RetrofitManager.create(DepartmentRepository.class);
        Observable<DoctorList> doctorListObservable = departmentRepository.getDoctorList(hospitalId, departmentId, page);
        doctorListObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DoctorList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.onHttpError(e);
                    }

                    @Override
                    public void onNext(DoctorList doctorList) {
                        view.loadSuccess(doctorList);
                    }
                });

    }

    /**
     * s is the name text sent to getDoctorListFromName. The dialog opened here is dismissed first
     * in every handler.
     */
    @Override
    public void loadData(int hospitalId, int departmentId, String s) {
        view.showNormalProgressDialog("正在查找……");
        DepartmentRepository departmentRepository = RetrofitManager.create(DepartmentRepository.class);
        Observable<DoctorList> doctorListObservable = departmentRepository.getDoctorListFromName(hospitalId, departmentId, s);
        doctorListObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DoctorList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(e);
                    }

                    @Override
                    public void onNext(DoctorList doctorList) {
                        view.dismissNormalProgressDialog();
                        view.loadSuccess(doctorList);
                    }
                });
    }

    /**
     * Uses the HuiZhen base URL from APIConfig, not the default one. searchDoctor takes keyword
     * first and departId second, the reverse of this method's parameters.
     */
    @Override
    public void queryDoctor(int departId, String keyword) {
        view.showNormalProgressDialog("正在查找……");
        HuizhenRepository hr = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        Observable<List<HuizhenDoctor>> doctorList = hr.searchDoctor(keyword, departId);
        doctorList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<HuizhenDoctor>>() {
                    // Both failure handlers close the dialog and then forward the error, leaving
                    // the view with no results callback.
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(e);
                    }

                    @Override
                    public void onNext(List<HuizhenDoctor> list) {
                        view.dismissNormalProgressDialog();
                        view.huizhenDoctorLoadSuccess(list);
                    }
                });
    }

    /**
     * Does nothing, but the constructor still calls it, so any setup added here runs once the view
     * field is set.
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
