package com.zy.hospital.patient.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.hospital.patient.presentation.LoadingPresenter;
import com.zy.hospital.patient.presentation.LoadingView;
import com.zy.huizhen.repository.HuizhenRepository;
import com.zy.wenzhen.domain.InitPatientInfo;
import com.zy.wenzhen.domain.UpdateInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UpdateRepository;
import com.zy.wenzhen.utils.APIConfig;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Start-up requests, both on the SSO base URL. Neither shows a progress dialog: they run behind
 * the launch screen while start-up goes on.
 */
public class LoadingPresenterImpl implements LoadingPresenter {

    private final LoadingView view;

    public LoadingPresenterImpl(LoadingView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
    }

    @Override
    public void initPatientUrl() {
        // Same endpoint HuizhenDoctorsConsultationImpl reads the consultation index from.
        RetrofitManager.create(HuizhenRepository.class, APIConfig.getInstance().getSsoBaseUrl())
                .getInitConsultationIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<InitPatientInfo>() {

                    @Override
                    protected void onNetError(Throwable t) {
                        view.onNetError(t);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(InitPatientInfo info) {
                        view.init(info);
                    }
                });
    }

    @Override
    public void checkUpdate(int versionCode) {
        RetrofitManager.create(UpdateRepository.class, APIConfig.getInstance().getSsoBaseUrl())
                .getUpdateInfo(versionCode, "Patient_Phone_Android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UpdateInfo>() {

                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        if (updateInfo != null && updateInfo.isNeedUpdate()) {
                            view.needUpdate(updateInfo);
                        } else {
                            view.noUpdate();
                        }
                    }

                    // A failed check must not hold up start-up.
                    @Override
                    protected void onNetError(Throwable e) {
                        view.noUpdate();
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo error) {
                        view.noUpdate();
                    }
                });
    }
}
