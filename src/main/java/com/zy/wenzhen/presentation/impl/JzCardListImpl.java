/*
 * Lists, adds and deletes a user's cards through UserRepository at the SSO base URL. Each method
 * opens a progress dialog before sending its request. Every callback closes that dialog first and
 * then passes the result or the error to the JzCardListView. Work runs on the io scheduler and
 * results are delivered on the Android main thread.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.JzCardList;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.JzCardListPresenter;
import com.zy.wenzhen.presentation.JzCardListView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JzCardListImpl implements JzCardListPresenter {

    /**
     * Set once in the constructor and never null, so the callbacks use it directly.
     */
    private JzCardListView view;

    public JzCardListImpl(JzCardListView view) {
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
    public void getJzCardList(int page, int pagesize) {
        // Shown on the caller's thread before the request; each of the three callbacks dismisses
        // it, so the dialog closes however the request ends.
        view.showNormalProgressDialog("Loading");
        // Uses the two-argument create with the SSO base URL, unlike most other presenters here,
        // which also pass false.
        UserRepository service = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        // page and pagesize are sent as given, with no range check.
        service.getJzCards(page, pagesize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<JzCardList>(){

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
                    public void onNext(JzCardList cardList) {
                        view.dismissNormalProgressDialog();
                        // The server's JzCardList is passed through without change.
                        view.getJzCardListSuccess(cardList);
                    }
                });
    }

    /**
     * The map's entries are sent as the request content without any validation here.
     */
    @Override
    public void addJzCard(Map<String, Object> map) {
        view.showNormalProgressDialog("Loading");
        UserRepository service = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        service.addJzCard(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<JzCardList.JzCard>(){

                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                        // On an HTTP error the view gets both the general handler and the
                        // add-specific failure callback, in that order; a network error reaches
                        // only onNetError.
                        view.addJzCardFail(errorInfo);
                    }

                    @Override
                    public void onNext(JzCardList.JzCard jzCard) {
                        view.dismissNormalProgressDialog();
                        // The single created card, not a refreshed list, is what reaches the view.
                        view.addJzCardSuccess(jzCard);
                    }
                });
    }

    @Override
    public void deleteJzCard(int id) {
        view.showNormalProgressDialog("Loading");
        UserRepository service = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        service.deleteJzCard(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Map<String,String>>(){

                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                        view.addJzCardFail(errorInfo);
                    }

                    @Override
                    public void onNext(Map<String, String> map) {
                        view.dismissNormalProgressDialog();
                        // The string map from the server is handed to the view without being read.
                        view.deleteJzCardSuccess(map);
                    }
                });
    }
}
