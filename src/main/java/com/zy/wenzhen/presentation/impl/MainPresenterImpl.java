/*
 * Fetches one block of home operating content through the banner endpoint and gives it to the
 * MainView; errors are not reported. The request runs on the io scheduler and its result is
 * delivered on the Android main thread.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.HomeInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MainPresenter;
import com.zy.wenzhen.presentation.MainView;
import com.zy.wenzhen.repository.HomeInfoRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenterImpl implements MainPresenter {

    private MainView view;

    /**
     * Reassigned each time getAvd runs.
     */
    private HomeInfoRepository homeInfoRepository;

    public MainPresenterImpl(MainView view) {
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
    public void getAvd(int positionId) {
        // Uses the one-argument create, the same as HomeInfoImpl.getBanner.
        homeInfoRepository = RetrofitManager.create(HomeInfoRepository.class);
        // Same endpoint and first identifier as HomeInfoImpl.getBanner, but the last identifier
        // differs.
        homeInfoRepository.getBanner(positionId, "BXJK_APP", "BXJK_HOMEOPERATE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HomeInfo>() {
                    // Both error callbacks are empty, so when a request fails the view is left as
                    // it was and drawAvd is not called.
                    @Override
                    protected void onNetError(Throwable e) {

                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {

                    }


                    @Override
                    public void onNext(HomeInfo homeInfo) {
                        view.drawAvd(homeInfo);
                    }
                });

    }
}
