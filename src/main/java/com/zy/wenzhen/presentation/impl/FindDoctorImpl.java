/*
 * Presenter for a doctor-search screen. It loads the filter options, the hospitals of a city, the
 * departments of a hospital, and pages of doctors narrowed by city, hospital and department, and
 * hands each result to the view. Every load method shows a progress dialog, builds a Retrofit
 * service through RetrofitManager, runs the call on the io scheduler and delivers it on the
 * Android main thread. There each callback dismisses the dialog before passing the result or error
 * to the view. All requests go into one shared CompositeSubscription, which unsubscribe() cancels
 * together.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.huizhen.domain.Department;
import com.zy.huizhen.domain.Filter;
import com.zy.huizhen.domain.Hospital;
import com.zy.huizhen.repository.HuizhenRepository;
import com.zy.wenzhen.domain.DoctorList;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.FindDoctorContract;
import com.zy.wenzhen.repository.DoctorRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FindDoctorImpl implements FindDoctorContract.Presenter {

    /**
     * Number of doctors asked for per page. Every getDoctorList call sends it next to the caller's
     * page index, so paging only varies pageIndex.
     */
    private final int PAGE_SIZE = 20;

    /**
     * Target of every dialog, result and error call. Because each chain observes on the main
     * thread, these calls run on the UI thread.
     */
    private FindDoctorContract.View view;
    /**
     * Holds every request started here, so unsubscribe() cancels all that are still running.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Stores the view without a null check. With a null view, the first load call throws
     * NullPointerException, since each one starts with view.showNormalProgressDialog.
     */
    public FindDoctorImpl(FindDoctorContract.View view) {
        this.view = view;
    }

    @Override
    public void initData() {
        view.showNormalProgressDialog("Loading");
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread) is
        // needed because the callbacks touch the view. Adding the Subscription to the composite
        // lets unsubscribe() cancel it.
        subscriptions.add(RetrofitManager.create(DoctorRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl())
                .initV2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Filter>() {

                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(Filter filter) {
                        view.dismissNormalProgressDialog();
                        view.initSuccess(filter);
                    }
                }));
    }

    @Override
    public void getDoctorsByCity(int pageIndex, int cityId) {
        view.showNormalProgressDialog("Loading");
        subscriptions.add(RetrofitManager.create(DoctorRepository.class)
                .getDoctorList(pageIndex, PAGE_SIZE, cityId, 0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DoctorList>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(DoctorList doctorList) {
                        view.dismissNormalProgressDialog();
                        view.getDoctorsSuccess(doctorList);
                    }
                }));
    }

    @Override
    public void getDoctorsByHospital(int pageIndex, int cityId, int hospitalId) {
        view.showNormalProgressDialog("Loading");
        subscriptions.add(RetrofitManager.create(DoctorRepository.class)
                .getDoctorList(pageIndex, PAGE_SIZE, cityId, hospitalId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DoctorList>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(DoctorList doctorList) {
                        view.dismissNormalProgressDialog();
                        view.getDoctorsSuccess(doctorList);
                    }
                }));
    }

    @Override
    public void getDoctorsByDepartment(int pageIndex, int cityId, int departmentId) {
        view.showNormalProgressDialog("Loading");
        subscriptions.add(RetrofitManager.create(DoctorRepository.class)
                .getDoctorList(pageIndex, PAGE_SIZE, cityId, 0, departmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DoctorList>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(DoctorList doctorList) {
                        view.dismissNormalProgressDialog();
                        view.getDoctorsSuccess(doctorList);
                    }
                }));
    }

    @Override
    public void getDoctorsByHosAndDep(int pageIndex, int cityId, int hospitalId, int departmentId) {
        view.showNormalProgressDialog("Loading");
        subscriptions.add(RetrofitManager.create(DoctorRepository.class)
                .getDoctorList(pageIndex, PAGE_SIZE, cityId, hospitalId, departmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DoctorList>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(DoctorList doctorList) {
                        view.dismissNormalProgressDialog();
                        view.getDoctorsSuccess(doctorList);
                    }
                }));
    }

    @Override
    public void getHospitals(int cityId) {
        view.showNormalProgressDialog("Loading");
        subscriptions.add(RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl())
                .getHospitals(cityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<Hospital>>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<Hospital> hospitals) {
                        view.dismissNormalProgressDialog();
                        view.getHospitalsSuccess(hospitals);
                    }
                }));
    }

    @Override
    public void getDepartments(int hospitalId) {
        view.showNormalProgressDialog("Loading");
        subscriptions.add(RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl())
                .getDepartments(hospitalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<Department>>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<Department> departments) {
                        view.dismissNormalProgressDialog();
                        view.getDepartmentSuccess(departments);
                    }
                }));
    }

    /**
     * Empty: nothing starts here. Each request begins only when one of the load methods above is
     * called.
     */
    @Override
    public void subscribe() {

    }

    /**
     * After this call the composite stays unsubscribed. In RxJava 1 a CompositeSubscription
     * unsubscribes anything added to it later at once, so requests started afterwards are
     * cancelled immediately.
     */
    @Override
    public void unsubscribe() {
        // The isUnsubscribed check keeps a repeat call from unsubscribing twice.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }
}
