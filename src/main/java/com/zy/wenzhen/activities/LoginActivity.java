/*
 * Signs the user in with phone and password or through WeChat, saves the account and then also
 * logs into the NIM messaging service. Phone login MD5-hashes the trimmed password and gives a
 * Login to LoginPresenter; WeChat login sends an auth request whose reply arrives as a local
 * broadcast carrying a token, which the presenter exchanges for an access token before
 * getWxAccessTokenSuccess builds a WxLogin. The presenter answers through the LoginView methods:
 * loginSuccess, boundPhoneNumber or the access-token result. After success the screen either opens
 * MainActivity as a fresh task or returns RESULT_OK, depending on changeToHome; new registrations
 * whose authenticationState is 0 first pass through an authorization web page.
 */
package com.zy.wenzhen.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zy.common.Configuration;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.MD5;
import com.zy.common.utils.RegexUtil;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.im.NimUIKit;
import com.zy.im.cache.DataCacheManager;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.DeviceTokenCache;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.domain.Login;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.domain.WxLogin;
import com.zy.wenzhen.presentation.LoginPresenter;
import com.zy.wenzhen.presentation.LoginView;
import com.zy.wenzhen.presentation.impl.LoginPresenterImpl;
import com.zy.wenzhen.utils.LoadMsgUtils;
import com.zy.wenzhen.utils.UserStatusManager;

public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView showPwImg;
    private Button loginBtn;
    private TextView forgetPasswordText;
    private TextView registerText;
    private LoginPresenter loginPresenter;
    /**
     * The three request codes tell onActivityResult which sub-screen returned: registration, phone
     * binding or the authorization page.
     */
    private  final int REGISTER_REQUEST_CODE = 100;
    private  final int BOUND_REQUEST_CODE = 101;
    private  final int AUTHORIZATION_REQUEST_CODE = 102;
    private ImageView weChatImageView;
    private TextView weChatTextView;
    private IWXAPI wxAPI;
    /**
     * Only the exact value "INTENT_LOGIN_IN" makes a finished login open MainActivity; null or any
     * other value returns RESULT_OK to the caller instead.
     */
    private String changeToHome;

    @Override
    public void findViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        // Prefills the phone number last stored by loginSuccess.
        phoneEdit.setText(AccountCache.getPhoneUserPreferences(getApplicationContext()));
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        showPwImg = (ImageView) findViewById(R.id.show_password_img);
        loginBtn = (Button) findViewById(R.id.login_btn);
        forgetPasswordText = (TextView) findViewById(R.id.forget_password_text);
        registerText = (TextView) findViewById(R.id.register_text);
        weChatImageView = (ImageView) findViewById(R.id.we_chat_image_view);
        weChatTextView = (TextView) findViewById(R.id.we_chat_text_view);

        showPwImg.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        weChatImageView.setOnClickListener(this);
        weChatTextView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The API object is created and registered with the app id before weChatLogin can call
        // sendReq on it.
        wxAPI = WXAPIFactory.createWXAPI(this,  Configuration.INSTANCE.getWxPayAppId());
        wxAPI.registerApp(Configuration.INSTANCE.getWxPayAppId());

        parseIntent();
        findViews();
        loginPresenter = new LoginPresenterImpl(this);
        // The password starts masked; the eye icon handler switches between this and
        // HideReturnsTransformationMethod.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The action name and the token extra key must match what the WeChat reply sender
        // broadcasts, or the token never reaches the presenter.
        IntentFilter intentFilter = new IntentFilter("action.wx.command.sendauth");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (loginPresenter != null) {
                    String token = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    loginPresenter.getWxAccessToken(token);
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("INTENT_LOGIN_IN")) {
                changeToHome = intent.getStringExtra("INTENT_LOGIN_IN");
            }
        }
    }

    private BroadcastReceiver mReceiver;

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.show_password_img) {
            // Only an exact match with HideReturnsTransformationMethod counts as visible; any
            // other state, including the initial masked one, is switched to visible.
            if (passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwImg.setImageResource(R.drawable.login_passwordclose);
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwImg.setImageResource(R.drawable.login_passwordopen);
            }
        } else if (id == R.id.login_btn) {
            // Validation runs first, so no request is sent while a field is empty or the phone
            // number is malformed.
            if (checked()) {
                // 隐藏虚拟键盘
                hideKeyboard();
                // Only the MD5 of the trimmed password is sent, so leading and trailing spaces
                // never affect the hash.
                login(phoneEdit.getText().toString().trim(), MD5.getStringMD5(passwordEdit.getText().toString().trim()), false);
            }
        } else if (id == R.id.forget_password_text) {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            startActivity(intent);
        } else if (id == R.id.register_text) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // On success the registration screen returns "phoneNum" and "password" extras, which
            // onActivityResult uses to log in at once.
            startActivityForResult(intent, REGISTER_REQUEST_CODE);
        } else if (id == R.id.we_chat_image_view) {
            weChatLogin();
        } else if (id == R.id.we_chat_text_view) {
            weChatLogin();
        }
    }

    public void weChatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, so each request carries a different
        // value.
        req.state = String.valueOf(System.currentTimeMillis());
        wxAPI.sendReq(req);
    }

    /**
     * isRegister is forwarded to the presenter together with the Login; the device token fills the
     * IMEI field.
     */
    private void login(String phoneNumber, String passwordEdit, boolean isRegister) {
        Login login = new Login();
        login.setLoginName(phoneNumber);
        login.setPassword(passwordEdit);
        login.setMobileImei(DeviceTokenCache.getDeviceTokenPreferences(getApplicationContext()));
        login.setSystemId(6);
        loginPresenter.login(login, isRegister);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After registration the returned password goes to login as it is, without the MD5 step
        // applied to typed passwords, and changeToHome is forced so a successful login opens
        // MainActivity.
        if (RESULT_OK == resultCode && REGISTER_REQUEST_CODE == requestCode) {
            String phone = intent.getStringExtra("phoneNum");
            String password = intent.getStringExtra("password");
            if (!StringUtil.isEmpty(phone) && !StringUtil.isEmpty(password)) {
                phoneEdit.setText(phone);
                hideKeyboard();
                changeToHome = "INTENT_LOGIN_IN";
                login(phone, password, true);
            }
        }
        // The account returned from phone binding is treated like a fresh registration, so an
        // unauthenticated account still goes through the authorization page.
        if (RESULT_OK == resultCode && BOUND_REQUEST_CODE == requestCode) {
            UserInfo userInfo = intent.getParcelableExtra("userInfo");
            if (userInfo != null && !StringUtil.isEmpty(userInfo.getLoginName())) {
                loginSuccess(userInfo, true);
            }
        }
        // Runs whatever resultCode the authorization page returns, then finishes the same way as
        // the non-authorization branch of loginSuccess.
        if (AUTHORIZATION_REQUEST_CODE == requestCode) {
            if ("INTENT_LOGIN_IN".equals(changeToHome)) {
                Intent intentIn = new Intent(this, MainActivity.class);
                intentIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentIn);
                finish();
            } else {
                UserStatusManager.getInstance().notifyUserLogin();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own toast: an empty phone, then
     * the mobile-number regex, then an empty password. For example "123" passes the first check
     * and fails the second.
     */
    private boolean checked() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number));
            return false;
        }
        if (!RegexUtil.isMobileExact(phone)) {
            ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
            return false;
        }
        if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, getString(R.string.input_password));
            return false;
        }
        return true;
    }

    @Override
    public void loginSuccess(UserInfo userInfo, boolean isRegister) {
        // A null user is ignored: nothing is cached and the screen stays open.
        if (userInfo == null) return;
        // The account is cached before navigation; the NIM login only starts here and runs
        // asynchronously, so navigation never waits for it.
        AccountCache.setUserPreferences(getApplicationContext(), userInfo);
        AccountCache.setPhoneToUserPreferences(getApplicationContext(), userInfo.getLoginName());
        loginNim(userInfo);
        LoadMsgUtils.setIsNeedUpdateMsg(getApplicationContext(), true);

        // Only a registration-style login for an account with authenticationState 0 gets the
        // authorization page, carrying the token, cached location code and name, and client
        // channel; its result returns under AUTHORIZATION_REQUEST_CODE.
        if (isRegister && userInfo.getAuthenticationState() == 0) {
            Intent intent = new Intent();
            Pair<Integer, String> locationPair = LocationCache.getLocation(this);
            intent.setClass(this, WebPageActivity.class);
            intent.putExtra("startUrl", "file:///android_asset/widget/html/authorizationToConfirm.html");
            intent.putExtra("token", AccountCache.getTokenFromUserPreferences(this));
            intent.putExtra("serverType", WebPageActivity.TYPE);
            intent.putExtra("code", locationPair.first);
            intent.putExtra("name", locationPair.second);
            intent.putExtra("client_channel", Configuration.INSTANCE.getClientChannel());
            startActivityForResult(intent, AUTHORIZATION_REQUEST_CODE);
        } else {
            if ("INTENT_LOGIN_IN".equals(changeToHome)) {
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing task, so Back from
                // MainActivity cannot return to this login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                // Listeners are told about the login before RESULT_OK is set and the screen
                // closes.
                UserStatusManager.getInstance().notifyUserLogin();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void boundPhoneNumber(String openId) {
        // The openId is handed on to the binding screen, which returns a "userInfo" extra under
        // BOUND_REQUEST_CODE.
        Intent intent = new Intent(this, BoundPhoneActivity.class);
        intent.putExtra("openId", openId);
        startActivityForResult(intent, BOUND_REQUEST_CODE);
    }

    @Override
    public void getWxAccessTokenSuccess(String access_token, String openId) {
        // Combines the WeChat access token, the stored device token and the openId with the
        // constant 1, then asks the presenter to log in with it.
        WxLogin wxLogin = new WxLogin(access_token,
                DeviceTokenCache.getDeviceTokenPreferences(getApplicationContext()),
                openId, 1);
        loginPresenter.wxlogin(wxLogin);
    }

    @Override
    public void getWxAccessTokenError() {
        ToastUtil.showToast(this, "微信授权失败，请重试");
    }

    /**
     * Uses the IM account id and NetEase token from the app login. On success the NIM UI kit
     * account is set and its data cache is built asynchronously; failures and exceptions are only
     * logged, so the app login still counts as done.
     */
    private void loginNim(UserInfo userInfo) {

        String account = userInfo.getImAccId();
        String token = userInfo.getNeteaseToken();

        LoginInfo loginInfo = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        LogUtil.i("login_im", "login success");
                        NimUIKit.setAccount(param.getAccount());
                        DataCacheManager.buildDataCacheAsync();
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.i("login_im", "登录失败:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.i("login_im", "login exception:" + exception);
                    }
                };


        // 执行登录
        AuthService authService = NIMClient.getService(AuthService.class);
        authService.login(loginInfo)
            .setCallback(callback);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists; otherwise the call does nothing.
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
