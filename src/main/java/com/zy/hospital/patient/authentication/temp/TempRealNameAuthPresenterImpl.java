/*
 * Implements the three steps as Retrofit calls that run on the IO scheduler and report to the view
 * on the Android main thread. OCR and verification go to the getBxjkBaseUrl base URL, and the
 * profile request goes to getSsoBaseUrl. A new repository is created for each call. Results and
 * failures are forwarded to the view, and only the profile callbacks dismiss the progress dialog.
 */
package com.zy.hospital.patient.authentication.temp;

import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.UserInfoNoToken;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TempRealNameAuthPresenterImpl implements TempRealNameAuthPresenter {

    /**
     * Must not be null; every callback in this class reports through it.
     */
    private final TempRealnameAuthView view;

    public TempRealNameAuthPresenterImpl(TempRealnameAuthView view){
        if (view==null){
            throw new IllegalArgumentException("The view must not be null!");
        }

        this.view=view;
        initialize();
    }

    /**
     * The lifecycle hooks do nothing; the only state held is the view.
     */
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
    public void verify(TempIdCard idCard) {

        TempRealNameAuthRepository tempRealNameAuthRepository = RetrofitManager.create(TempRealNameAuthRepository.class,
                APIConfig.getInstance().getBxjkBaseUrl());

        Map<String, RequestBody> params = new HashMap<>();

        // The key is written between quotes in the part's Content-Disposition header, so the
        // embedded "; filename=photo closes the name and adds a filename. This marks the part as a
        // file upload named photo.
        params.put("photo\"; filename=photo", RequestBody.create(
                MediaType.parse("multipart/form-data"),new File(idCard.getImage())));

        // The card fields go as query parameters beside the multipart photo, and the "image" query
        // is sent as an empty string.
        Observable<String> tempModel = tempRealNameAuthRepository.verifyRealNameAuth(params,idCard.getName(),
                idCard.getIdCard(),idCard.getAddress(),idCard.getSex(),idCard.getNation(),"");

        // Work runs on the IO scheduler and callbacks on the main thread, so the view can update
        // UI directly.
        tempModel.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // No dismissal here; the dialog shown before verify stays up for the
                        // profile request that verifySucceed starts.
                        view.verifySucceed(s);
                    }

                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo error) {
                        view.onHttpError(error);
                    }
                });
    }

    @Override
    public void getUserInfo() {
        UserRepository userRepository = RetrofitManager.create(UserRepository.class,
                APIConfig.getInstance().getSsoBaseUrl());

        Observable<UserInfoNoToken> userInfoObservable = userRepository.getUserInfoByToken();
        userInfoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfoNoToken>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        // Each branch dismisses the dialog first, since this is the last request
                        // in the flow.
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo error) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(error);
                    }

                    @Override
                    public void onNext(UserInfoNoToken userInfo) {
                        view.dismissNormalProgressDialog();
                        view.getUserInfoSuccess(userInfo);
                    }
                });
    }

    @Override
    public void getIdCardOCR(File idCardFile, String filePath) {

        TempRealNameAuthRepository tempRealNameAuthRepository = RetrofitManager.create(TempRealNameAuthRepository.class,
                APIConfig.getInstance().getBxjkBaseUrl());

        Map<String, RequestBody> params = new HashMap<>();

        // Uses the same filename trick as verify, under the part name "image".
        params.put("image\"; filename=image", RequestBody.create(
                MediaType.parse("multipart/form-data"),idCardFile));

        Observable<TempIdCard> tempModel = tempRealNameAuthRepository.idCardOCR(params);

        tempModel.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<TempIdCard>() {
                    @Override
                    public void onNext(TempIdCard temp) {
                        // filePath is passed through unchanged, so the view receives the local
                        // image path along with the recognized fields.
                        view.ocrIdCardSuccess(temp,filePath);
                    }

                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo error) {
                        view.onHttpError(error);
                    }
                });
    }
}
