/*
 * Presenter that loads department status entries and department lists for a view. Each call
 * follows the same pattern: a DepartmentRepository service from RetrofitManager, the request on
 * the io scheduler, results on the Android main thread, and errors passed to the view's onNetError
 * or onHttpError. loadDepartment and loadClinic send the same getDepartmentList request and differ
 * only in which view callback gets the list. No progress dialog is shown, and the Subscription
 * each subscribe returns is not kept.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.Department;
import com.zy.wenzhen.domain.DepartmentStatus;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.FindExpertsPresenter;
import com.zy.wenzhen.presentation.FindExpertsView;
import com.zy.wenzhen.repository.DepartmentRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FindExpertsPresenterImpl implements FindExpertsPresenter{

    private FindExpertsView view;

    /**
     * Rejects a null view at construction with IllegalArgumentException, so the callbacks below
     * can use view without checks. initialize() is then called; it does nothing here.
     */
    public FindExpertsPresenterImpl(FindExpertsView view) {
        if(view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void loadData() {
        // Fetches the status entries and hands the whole list to loadSucceed.
        RetrofitManager.create(DepartmentRepository.class).getDepartmentStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<DepartmentStatus>>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<DepartmentStatus> obj) {
                        view.loadSucceed(obj);
                    }
                });
    }

    @Override
    public void loadDepartment(int departmentStatus) {
        // Requests the departments for the given status code. The same endpoint serves loadClinic,
        // so only the callback, onLoadDepartmentSuccess, marks this result.
        RetrofitManager.create(DepartmentRepository.class).getDepartmentList(departmentStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<Department>>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<Department> obj) {
                        view.onLoadDepartmentSuccess(obj);
                    }
                });
    }

    @Override
    public void loadClinic(int clinicStatus) {
        // Sends clinicStatus through getDepartmentList exactly as loadDepartment sends its value,
        // and routes the list to onLoadClinicSuccess instead.
        RetrofitManager.create(DepartmentRepository.class).getDepartmentList(clinicStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<Department>>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<Department> obj) {
                        view.onLoadClinicSuccess(obj);
                    }
                });
    }

}
