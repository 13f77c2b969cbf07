/*
 * Uploads a map of multipart image parts for an id through the photo repository, showing a
 * progress dialog while the request runs. The request runs on the io scheduler and its result
 * comes back on the main thread. Each outcome callback dismisses the dialog first and then reports
 * success, network error or HTTP error to the view.
 */
package com.zy.wenzhen.presentation.impl;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.UploadPresenter;
import com.zy.wenzhen.presentation.UploadView;
import com.zy.wenzhen.repository.PhotoRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadImpl implements UploadPresenter{

    private final UploadView view;
    /**
     * Recreated on every uploadImages call.
     */
    private PhotoRepository photoRepository;


    public UploadImpl(UploadView view){
        if(view == null){
            throw new IllegalArgumentException( "The view must not be null!" );
        }
        this.view = view;
        initialize();
    }

    @Override
    public void uploadImages(Map<String, RequestBody> params, int id,String appAes) {
        // Shown on the caller's thread before subscribing; each of the three callbacks below
        // dismisses it.
        view.showNormalProgressDialog("Loading...");
        photoRepository = RetrofitManager.create(PhotoRepository.class);
        photoRepository.uploadImage(params,id,appAes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo error) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(error);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.dismissNormalProgressDialog();
                        view.uploadImagesSuccess();
                    }
                });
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
}
