/*
 * Loads consultation index data by reading it out of a patient init response. The request goes to
 * the SSO base URL, not the huizhen one. Then, on the main thread, the doctor count and help URL
 * are copied from the nested index object into a new ConsultationIndex that the view receives. A
 * single field holds the request so that unsubscribe can cancel it.
 */
package com.zy.huizhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.huizhen.domain.ConsultationIndex;
import com.zy.huizhen.presentation.HuizhenDoctorCounsultationContract;
import com.zy.huizhen.repository.HuizhenRepository;
import com.zy.wenzhen.domain.InitPatientInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HuizhenDoctorsConsultationImpl implements HuizhenDoctorCounsultationContract.Presenter {

    private Subscription subscription;
    private HuizhenDoctorCounsultationContract.View view;

    /**
     * Every callback calls the view without a check, so a null view is refused at construction.
     */
    public HuizhenDoctorsConsultationImpl(HuizhenDoctorCounsultationContract.View view) {
        if (view == null)
            throw new IllegalArgumentException("The view must not be null!");
        this.view = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // The field stays null until getConsultationIndex first runs, which is why unsubscribe
        // checks for null before cancelling.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    @Override
    public void getConsultationIndex() {
        view.showNormalProgressDialog("Loading");
        // The host is the SSO base URL even though the repository type is the huizhen one, so the
        // init endpoint is resolved against the SSO host.
        HuizhenRepository api = RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getSsoBaseUrl());
        Observable<InitPatientInfo> observable = api.getInitConsultationIndex();
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<InitPatientInfo>() {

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
                    public void onNext(InitPatientInfo initPatientInfo) {
                        // The dialog is dismissed before the mapping, so it is already gone even
                        // if reading the nested data throws.
                        view.dismissNormalProgressDialog();
                        // Only the doctor count and help URL are copied, and every other field of
                        // the new ConsultationIndex keeps its default. The nested index object
                        // must be present in the response, or the call to getDoctorCount throws a
                        // NullPointerException inside onNext.
                        ConsultationIndex index = new ConsultationIndex();
                        index.setDoctorCount(initPatientInfo.getConsultationIndexDataX().getDoctorCount());
                        index.setHelpUrl(initPatientInfo.getConsultationIndexDataX().getHelpUrl());
                        view.getConsultationIndexSuccess(index);
                    }
                });
    }
}
