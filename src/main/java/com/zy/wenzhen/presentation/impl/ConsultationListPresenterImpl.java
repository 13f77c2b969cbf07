/*
 * Fetches consultations for a list screen: the current ones, a page of past ones, and a check
 * whether a chosen consultation is still active. Each method creates a ConsultationRepository with
 * the default base URL, subscribes on the RxJava IO scheduler and observes on the Android main
 * thread, so every view callback runs on the UI thread. Current and history results both arrive
 * through the same onDataLoaded, so the view has to know which request it issued. Only the active
 * check shows a progress dialog.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.Consultation;
import com.zy.wenzhen.domain.ConsultationList;
import com.zy.wenzhen.presentation.ConsultationListPresenter;
import com.zy.wenzhen.presentation.ConsultationListView;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.ConsultationRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConsultationListPresenterImpl implements ConsultationListPresenter {
    private ConsultationListView view;

    public ConsultationListPresenterImpl(ConsultationListView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }

        this.view = view;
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

    /**
     * Takes no paging arguments and sends the resulting ConsultationList to onDataLoaded, the same
     * callback the history request uses.
     */
    @Override
    public void getCurrentConsultations() {
        ConsultationRepository consultationRepository = RetrofitManager.create(ConsultationRepository.class);
        Observable<ConsultationList> consultationList = consultationRepository.getCurrentConsultations();
        consultationList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ConsultationList>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.onHttpError(e);
                    }

                    @Override
                    public void onNext(ConsultationList consultationList) {
                        view.onDataLoaded(consultationList);
                    }
                });
    }

    /**
     * page and size go straight to the repository unchanged. The handlers match
     * getCurrentConsultations, only declared in a different order, which does not change
     * behaviour.
     */
    @Override
    public void getHistoryConsultations(int page, int size) {
        ConsultationRepository consultationRepository = RetrofitManager.create(ConsultationRepository.class);
        Observable<ConsultationList> historyConsultations = consultationRepository.getHistoryConsultations(page, size);
        historyConsultations.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ConsultationList>() {
                    @Override
                    public void onNext(ConsultationList consultationList) {
                        view.onDataLoaded(consultationList);
                    }

                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.onHttpError(e);
                    }
                });
    }

    /**
     * consultation must not be null. Its order id is read before the request starts, and the
     * callback captures it for onConsultationActive.
     */
    @Override
    public void isConsultationActive(Consultation consultation) {
        view.showNormalProgressDialog("正在加载...");
        ConsultationRepository consultationRepository = RetrofitManager.create(ConsultationRepository.class);
        Observable<Void> voidObservable = consultationRepository.isConsultationActive(consultation.getOrderId());
        // The reply carries no body, so reaching onNext is what counts as active; on any failure
        // onConsultationActive is not called. In each handler the view is told the outcome first
        // and the progress dialog is dismissed afterwards.
        voidObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                        view.dismissNormalProgressDialog();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo e) {
                        view.onHttpError(e);
                        view.dismissNormalProgressDialog();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.onConsultationActive(consultation);
                        view.dismissNormalProgressDialog();
                    }
                });
    }
}
