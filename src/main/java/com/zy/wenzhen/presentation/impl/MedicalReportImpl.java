/*
 * Presenter for the imaging report screen: it wraps an ID-card number in a request body, fetches
 * the matching image reports and passes the list, or the error, to the view. The request runs on
 * the IO scheduler and the callbacks run on the Android main thread. Unlike the record presenters,
 * it opens no progress dialog. Its subscribe and unsubscribe hooks are empty, so it keeps no
 * subscription.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.MedicalImageReport;
import com.zy.wenzhen.domain.MedicalImageReportRequestBody;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MedicalReportContact;
import com.zy.wenzhen.repository.MedicalReportRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MedicalReportImpl implements MedicalReportContact.Presenter {

    private MedicalReportContact.View view;

    public MedicalReportImpl(MedicalReportContact.View view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
    }

    /**
     * A new body is built for each call with only the ID-card number set. Both failure hooks call
     * onLoadFail before the error handler, so the view can leave its loading state before showing
     * the error.
     */
    @Override
    public void getImageReport(String idCard) {
        MedicalImageReportRequestBody medicalImageReportRequestBody = new MedicalImageReportRequestBody();
        medicalImageReportRequestBody.setIdCardNo(idCard);
        RetrofitManager.create(MedicalReportRepository.class)
                .getImageReport(medicalImageReportRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<MedicalImageReport>>() {

                    @Override
                    protected void onNetError(Throwable e) {
                        view.onLoadFail();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo info) {
                        view.onLoadFail();
                        view.onHttpError(info);
                    }

                    @Override
                    public void onNext(List<MedicalImageReport> medicalImageReports) {
                        view.onLoadImageReportSuccess(medicalImageReports);
                    }
                });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
