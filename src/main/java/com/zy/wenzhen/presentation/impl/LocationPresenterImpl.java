/*
 * Fetches the city list from the SSO base URL and gives it to the LocationView as a list of
 * integer–name pairs. The request runs on the io scheduler, and the result or error is delivered
 * on the Android main thread.
 */
package com.zy.wenzhen.presentation.impl;

import android.util.Pair;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.LocationPresenter;
import com.zy.wenzhen.presentation.LocationView;
import com.zy.wenzhen.repository.HomeInfoRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationPresenterImpl implements LocationPresenter {

    private LocationView view;

    public LocationPresenterImpl(LocationView view) {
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

    @Override
    public void getCities() {
        // A new repository is built on every call, with the SSO base URL and false.
        HomeInfoRepository repository = RetrofitManager.create(HomeInfoRepository.class, APIConfig.getInstance().getSsoBaseUrl(), false);
        repository.getCities().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<TreeMap<Integer, String>>(){

                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        // Each of the callbacks dismisses the dialog before reporting, matching
                        // the order used in the other presenters.
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(TreeMap<Integer, String> cities) {
                        view.dismissNormalProgressDialog();
                        // Iterating a TreeMap gives ascending key order, so the pairs reach the
                        // view sorted by id; for example, {3=X, 1=Y} becomes [(1,Y), (3,X)]. An
                        // empty map gives an empty list.
                        List<Pair<Integer, String>> cityPairs = new ArrayList<>();
                        for (Map.Entry<Integer, String> entry : cities.entrySet()) {
                            cityPairs.add(Pair.create(entry.getKey(), entry.getValue()));
                        }
                        view.DrawCities(cityPairs);
                    }
                });
    }
}
