/*
 * Presenter that loads pages of health news and records that an article was read. Both calls go
 * through a NewsRepository built on the bxjk base URL, with false as RetrofitManager's third
 * argument. Calls run on the io scheduler and report on the Android main thread, and no progress
 * dialog is shown. A loaded page goes to loadSuccess, while a recorded read gives the view nothing
 * on success; only its errors reach the view.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.HealthNewsPage;
import com.zy.wenzhen.domain.ReadLog;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.HealthNewsPresenter;
import com.zy.wenzhen.presentation.HealthNewsView;
import com.zy.wenzhen.repository.NewsRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HealthNewsPresenterImpl implements HealthNewsPresenter {

    private HealthNewsView view;

    /**
     * Replaced by a new service on each call, so the field refers only to the most recent
     * request's repository.
     */
    private NewsRepository newsRepository;

    /**
     * A null view is rejected with IllegalArgumentException before initialize() runs; initialize()
     * does nothing.
     */
    public HealthNewsPresenterImpl(HealthNewsView view) {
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
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Sends pageNo, pageSize and type to getHealthNews and passes the returned HealthNewsPage
     * whole to loadSuccess.
     */
    @Override
    public void geHealthNews(Integer pageNo, Integer pageSize, Integer order, Integer type) {
        newsRepository = RetrofitManager.create(NewsRepository.class, APIConfig.getInstance().getBxjkBaseUrl(), false);
        newsRepository.getHealthNews(pageNo, pageSize, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HealthNewsPage>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(HealthNewsPage healthNewsPage) {
                        view.loadSuccess(healthNewsPage);
                    }
                });
    }

    /**
     * Posts the ReadLog. The reply is Void, so onNext has nothing to forward and success stays
     * silent, while network and HTTP errors still reach the view.
     */
    @Override
    public void readLogRecords(ReadLog readLog) {
        newsRepository = RetrofitManager.create(NewsRepository.class, APIConfig.getInstance().getBxjkBaseUrl(), false);
        newsRepository.readLogRecords(readLog)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable throwable) {
                        view.onNetError(throwable);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }
}
