/*
 * Serves a doctor search screen: it loads filter options, lists the hospitals in a city, and pages
 * doctors either by hospital or by city. Every method takes the same path. It shows a progress
 * dialog, builds a repository on the huizhen base URL and runs the request on an IO thread. Then,
 * on the main thread, it dismisses the dialog before handing the result or error to the view. All
 * subscriptions go into one CompositeSubscription so that unsubscribe cancels every request still
 * running; by RxJava's rules, anything added after that is cancelled at once.
 */
package com.zy.huizhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.huizhen.domain.Filter;
import com.zy.huizhen.domain.Hospital;
import com.zy.huizhen.domain.HuizhenDoctor;
import com.zy.huizhen.presentation.HuizhenDoctorListContract;
import com.zy.huizhen.repository.HuizhenRepository;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HuizhenDoctorListImpl implements HuizhenDoctorListContract.Presenter {

    /**
     * Holds every request started here, so unsubscribe cancels all that are still running.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private HuizhenDoctorListContract.View view;

    /**
     * Only the view is needed, and subscribe is empty, so no request starts until one of the
     * methods below is called.
     */
    public HuizhenDoctorListImpl(HuizhenDoctorListContract.View view) {
        if (view == null)
            throw new IllegalArgumentException("The view must not be null!");
        this.view = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // The guard makes a second call do nothing; once unsubscribed, the composite stays that
        // way for the life of this presenter.
        if (!subscriptions.isUnsubscribed())
            subscriptions.unsubscribe();
    }

    @Override
    public void initData() {
        view.showNormalProgressDialog("Loading");
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        // The filter options take no parameters and reach the view whole through
        // initializationSuccess; the presenter keeps no copy.
        Observable<Filter> observable = api.initV2();
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Filter>() {

                    @Override
                    protected void onNetError(Throwable t) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(t);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    // Each outcome, success or either kind of error, dismisses the dialog before
                    // the view is called, and the same holds in every method below.
                    @Override
                    public void onNext(Filter filter) {
                        view.dismissNormalProgressDialog();
                        view.initializationSuccess(filter);
                    }
                }));
    }

    @Override
    public void getHospitals(int cityId) {
        // Each call shows the dialog again; with requests that overlap, whether the first dismiss
        // hides it depends on the view's dialog handling.
        view.showNormalProgressDialog("Loading");
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        // The city id goes straight to the repository with no range check here.
        Observable<List<Hospital>> observable = api.getHospitals(cityId);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<Hospital>>() {

                    @Override
                    protected void onNetError(Throwable t) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(t);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<Hospital> hospitals) {
                        view.dismissNormalProgressDialog();
                        // The list is passed on as received, so an empty list still arrives
                        // through getHospitalsSuccess and not through an error callback.
                        view.getHospitalsSuccess(hospitals);
                    }
                }));
    }

    @Override
    public void getDoctorListByHospital(int hospitalId, int pageNo, int pageSize) {
        view.showNormalProgressDialog("Loading");
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        // The page number and size go through unchanged; whether pages count from zero or one is
        // up to the repository and server, not this class.
        Observable<List<HuizhenDoctor>> observable = api.getDoctorsByHospitalId(hospitalId, pageNo, pageSize);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<HuizhenDoctor>>() {

                    @Override
                    protected void onNetError(Throwable t) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(t);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<HuizhenDoctor> doctors) {
                        view.dismissNormalProgressDialog();
                        // The presenter keeps no doctor list of its own, so adding a new page to
                        // earlier ones or replacing them is the view's job.
                        view.getDoctorsListSuccess(doctors);
                    }
                }));
    }

    /**
     * This overload has no page size and calls the repository's two-argument form, so the page
     * size is whatever that shorter call uses.
     */
    @Override
    public void getDoctorListByHospital(int hospitalId, int pageNo) {
        view.showNormalProgressDialog("Loading");
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        Observable<List<HuizhenDoctor>> observable = api.getDoctorsByHospitalId(hospitalId, pageNo);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<HuizhenDoctor>>() {

                    @Override
                    protected void onNetError(Throwable t) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(t);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<HuizhenDoctor> doctors) {
                        view.dismissNormalProgressDialog();
                        view.getDoctorsListSuccess(doctors);
                    }
                }));
    }

    /**
     * This follows the same flow as the hospital query but is keyed by city, and the city id is
     * sent as the repository's region id.
     */
    @Override
    public void getDoctorListByCity(int cityId, int pageNo, int pageSize) {
        view.showNormalProgressDialog("Loading");
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        Observable<List<HuizhenDoctor>> observable = api.getDoctorsByRegionId(cityId, pageNo, pageSize);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<HuizhenDoctor>>() {

                    @Override
                    protected void onNetError(Throwable t) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(t);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<HuizhenDoctor> doctors) {
                        // Pages by city share getDoctorsListSuccess with pages by hospital; if
                        // both kinds are in flight, the view receives each page with nothing to
                        // say which query it came from.
                        view.dismissNormalProgressDialog();
                        view.getDoctorsListSuccess(doctors);
                    }
                }));
    }

    /**
     * This is the two-argument city query; as with the hospital overload, the page size is left to
     * the repository's shorter form.
     */
    @Override
    public void getDoctorListByCity(int cityId, int pageNo) {
        view.showNormalProgressDialog("Loading");
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl());
        Observable<List<HuizhenDoctor>> observable = api.getDoctorsByRegionId(cityId, pageNo);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<HuizhenDoctor>>() {

                    @Override
                    protected void onNetError(Throwable t) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(t);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<HuizhenDoctor> doctors) {
                        view.dismissNormalProgressDialog();
                        view.getDoctorsListSuccess(doctors);
                    }
                }));
    }
}
