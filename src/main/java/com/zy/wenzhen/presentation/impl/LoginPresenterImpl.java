/*
 * Handles account login, WeChat login and the WeChat code-for-token exchange, reporting each to a
 * LoginView. For account login, the Login object is serialized to JSON and AES-encrypted, then
 * sent with a map from SecretUtils. The reply's encrypted field is decrypted and parsed into
 * UserInfo. getWxAccessToken turns an authorization code into an access token and an openid for
 * the view. wxlogin either logs the user in or asks the view to bind a phone number. Every method
 * opens a progress dialog that each of its callbacks closes.
 */
package com.zy.wenzhen.presentation.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zy.common.Configuration;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.AESUtil;
import com.zy.common.utils.SecretUtils;
import com.zy.common.utils.StringUtil;
import com.zy.wenzhen.domain.Login;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.domain.UserInfoAES;
import com.zy.wenzhen.domain.WxLogin;
import com.zy.wenzhen.domain.WxLoginUserInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.LoginPresenter;
import com.zy.wenzhen.presentation.LoginView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenterImpl implements LoginPresenter {

    private LoginView view;

    /**
     * Reassigned on every request.
     */
    private UserRepository userRepository;

    public LoginPresenterImpl(LoginView view) {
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

    /**
     * isFromRegister plays no part in the request; it is only passed back to loginSuccess.
     */
    @Override
    public void login(Login login, final boolean isFromRegister) {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl(), false);
        Gson gson = new Gson();
        // The JSON text that Gson builds from the Login fields is the plaintext that gets
        // encrypted.
        String content = gson.toJson(login);
        String encrypt = null;
        try {
            // The same key string is used in onNext to decrypt the reply, so the two must stay
            // identical.
            encrypt = AESUtil.encrypt("YOUR_AES_KEY_16B", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map from SecretUtils is sent alongside the encrypted body.
        userRepository.login(SecretUtils.getRequestSecretMap(),encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfoAES>() {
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
                    public void onNext(UserInfoAES userInfoAES) {
                        view.dismissNormalProgressDialog();
                        String decrypt = null;//解密
                        try {
                            // The user data arrives only in encrypted form; if decryption fails,
                            // the failure goes to onNetError and the method returns, so
                            // loginSuccess never receives undecrypted data.
                            decrypt = AESUtil.decrypt("YOUR_AES_KEY_16B", userInfoAES.getEncrypt());
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onNetError(e);
                            return;
                        }
                        Gson gson1 = new Gson();
                        // The decrypted JSON text is parsed into UserInfo by a fresh Gson
                        // instance.
                        UserInfo userInfo = gson1.fromJson(decrypt, UserInfo.class);
                        view.loginSuccess(userInfo,isFromRegister);
                    }

                });
    }

    @Override
    public void wxlogin(WxLogin wxLogin) {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl(), false);
        userRepository.wxLogin(wxLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<WxLoginUserInfo>() {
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
                    public void onNext(WxLoginUserInfo wxLoginUserInfo) {
                        view.dismissNormalProgressDialog();
                        UserInfo patientInfo = wxLoginUserInfo.getPatientInfo();
                        // If the patient record is missing or has an empty login name, the view is
                        // asked to bind a phone number and is given the openid instead of being
                        // logged in. On the login path, isFromRegister is always false.
                        if (patientInfo == null || StringUtil.isEmpty(patientInfo.getLoginName())) {
                            view.boundPhoneNumber(wxLoginUserInfo.getOpenid());
                        } else {
                            view.loginSuccess(patientInfo, false);
                        }
                    }
                });
    }

    @Override
    public void getWxAccessToken(String code) {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl(), false);
        // Calls the WeChat OAuth access-token endpoint directly by its full URL, sending the app
        // id and secret from Configuration, the caller's code and the fixed grant type.
        userRepository.getWxAccessToken("https://api.weixin.qq.com/sns/oauth2/access_token", Configuration.INSTANCE.getWxPayAppId(), Configuration.INSTANCE.getWxSecret(),code,"authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<String>() {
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
                    public void onNext(String getWxAccessTokenResponse) {
                        view.dismissNormalProgressDialog();
                        // A null or empty body counts as a failure before any parsing happens.
                        if (StringUtil.isEmpty(getWxAccessTokenResponse)) {
                            view.getWxAccessTokenError();
                        }else {
                            JsonParser jsonParser = new JsonParser();
                            // The cast expects the body to be a JSON object.
                            JsonObject jsonObject = (JsonObject) jsonParser.parse(getWxAccessTokenResponse);

                            // Only an errcode that is present and nonzero counts as a failure; a
                            // body without errcode, or with errcode 0, is read as a success.
                            if (jsonObject.has("errcode") && jsonObject.get("errcode").getAsInt() != 0){
                                view.getWxAccessTokenError();
                            }else {
                                // On this path both access_token and openid must be present in the
                                // body.
                                String access_token = jsonObject.get("access_token").getAsString();
                                String openid = jsonObject.get("openid").getAsString();
                                view.getWxAccessTokenSuccess(access_token,openid);
                            }

                        }
                    }
                });
    }

}
