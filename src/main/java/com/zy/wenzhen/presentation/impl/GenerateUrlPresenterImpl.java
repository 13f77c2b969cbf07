/*
 * Presenter that asks a remote service for two generated links, one for the family plan and one
 * for the child health manual, from a person's ID card number, mobile number and name. Both
 * methods pack the three values into a map and build a GenerateUrlRepository through
 * RetrofitManager on the bxjk base URL, with false as the third argument. They run the request on
 * the io scheduler and deliver on the Android main thread. The link text inside the returned
 * ResultUrl goes to a view callback; errors go to onNetError or onHttpError.
 */
package com.zy.wenzhen.presentation.impl;

import android.support.v4.util.ArrayMap;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.ResultUrl;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.GenerateUrlPresenter;
import com.zy.wenzhen.presentation.GenerateUrlView;
import com.zy.wenzhen.repository.GenerateUrlRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GenerateUrlPresenterImpl implements GenerateUrlPresenter {

    private GenerateUrlView view;

    /**
     * Reassigned on each call, so no state survives from one request to the next.
     */
    private GenerateUrlRepository generateUrlRepository;

    /**
     * Throws IllegalArgumentException for a null view, then runs the empty initialize().
     */
    public GenerateUrlPresenterImpl(GenerateUrlView view) {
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

    @Override
    public void generateFamilyPlanUrl(String idCard, String mobile, String name) {
        // The keys sfzh, sjh and xm carry idCard, mobile and name in that order. ArrayMap accepts
        // null values, so a missing argument is sent as a null entry rather than rejected here.
        Map<String, String> token = new ArrayMap<>();
        token.put("sfzh",idCard);
        token.put("sjh",mobile);
        token.put("xm",name);
        generateUrlRepository = RetrofitManager.create(GenerateUrlRepository.class, APIConfig.getInstance().getBxjkBaseUrl(), false);
        generateUrlRepository.generateFamilyPlanUrl(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ResultUrl>() {
                    // Every callback dismisses the progress dialog, though neither method in this
                    // class shows it.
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

                    // Only the result string of ResultUrl is passed on, as the family-plan link.
                    @Override
                    public void onNext(ResultUrl resultUrl) {
                        view.dismissNormalProgressDialog();
                        view.generateFamilyPlanUrlSuccess(resultUrl.getResult());
                    }
                });
    }

    @Override
    public void generateChildHealthManualUrl(String idCard, String mobile, String name) {
        // Builds the same three-key map as generateFamilyPlanUrl; only the endpoint and the
        // success callback differ.
        Map<String, String> token = new ArrayMap<>();
        token.put("sfzh",idCard);
        token.put("sjh",mobile);
        token.put("xm",name);
        generateUrlRepository = RetrofitManager.create(GenerateUrlRepository.class, APIConfig.getInstance().getBxjkBaseUrl(), false);
        generateUrlRepository.generateChildHealthManualUrl(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ResultUrl>() {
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

                    // Unwraps getResult() and hands the string to
                    // generateChildHealthManualUrlSuccess.
                    @Override
                    public void onNext(ResultUrl resultInfo) {
                        view.dismissNormalProgressDialog();
                        view.generateChildHealthManualUrlSuccess(resultInfo.getResult());
                    }
                });
    }
}
