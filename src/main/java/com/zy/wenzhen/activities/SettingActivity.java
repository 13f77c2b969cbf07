package com.zy.wenzhen.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zy.common.Configuration;
import com.zy.common.utils.AppUtil;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.SNSAccount;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.LoginPresenter;
import com.zy.wenzhen.presentation.LoginView;
import com.zy.wenzhen.presentation.LogoutPresenter;
import com.zy.wenzhen.presentation.LogoutView;
import com.zy.wenzhen.presentation.SNSView;
import com.zy.wenzhen.presentation.impl.LoginPresenterImpl;
import com.zy.wenzhen.presentation.impl.LogoutPresenterImpl;
import com.zy.wenzhen.presentation.impl.SNSPresenterImpl;
import com.zy.wenzhen.utils.LogoutHelper;
import com.zy.wenzhen.utils.UserStatusManager;

import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener, LogoutView, LoginView, SNSView {

    private RelativeLayout modifyPasswordLayout;
    private RelativeLayout newPhoneLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout deleteLayout;

    private TextView appVersion;
    private TextView phoneText;

    private SNSAccount wxSNSAccount;
    private TextView weChatNameText;
    private RelativeLayout weChatLayout;

    // 退出登录的接口
    private LogoutPresenter logoutPresenter;

    // 获取第三方账号的接口
    private SNSPresenterImpl mSNSPresenter;

    private LoginPresenter loginPresenter;
    private IWXAPI wxAPI;

    // 启动登录界面，从绑定手机号码到登录界面
    public static final int REQUEST_CODE_FROM_BIND_PHONE = 200;
    // 启动登录界面，从修改密码到登陆界面
    public static final int REQUEST_CODE_FROM_MODIFY_PASSWORD = 201;
    public static final int REQUEST_CODE_LOGIN_FROM_SETTING = 302;

    private BroadcastReceiver mReceiver;

    @Override
    public void findViews() {
        // Looks up each settings row and label and routes every row's click to this activity's
        // onClick. It must run after setContentView, so onCreate calls it only after the layout is
        // set.
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.modify_password_layout);
        newPhoneLayout = (RelativeLayout) findViewById(R.id.new_phone_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        logoutLayout = (RelativeLayout) findViewById(R.id.logout_layout);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);

        appVersion = (TextView) findViewById(R.id.app_version);
        phoneText = (TextView) findViewById(R.id.phone_text);
        weChatLayout = (RelativeLayout) findViewById(R.id.we_chat_layout);
        weChatNameText = (TextView) findViewById(R.id.we_chat_name_text);

        modifyPasswordLayout.setOnClickListener(this);
        newPhoneLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        weChatLayout.setOnClickListener(this);

        // The version label is filled once here, while the login-dependent labels are refreshed in
        // onResume.
        appVersion.setText(AppUtil.getAppVersionName(getApplicationContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        logoutPresenter = new LogoutPresenterImpl(this);
        // All three presenters get this activity as their view, so their results come back through
        // the LogoutView, LoginView and SNSView callbacks at the bottom of this class.
        mSNSPresenter = new SNSPresenterImpl(SettingActivity.this);
        loginPresenter = new LoginPresenterImpl(SettingActivity.this);
        findViews();
        // The WeChat API is created and registered under the same app id from Configuration before
        // any SendAuth request is sent through it in onClick.
        wxAPI = WXAPIFactory.createWXAPI(this, Configuration.INSTANCE.getWxPayAppId());
        wxAPI.registerApp(Configuration.INSTANCE.getWxPayAppId());
    }

    @Override
    protected void onDestroy() {
        // Drops the WeChat auth receiver if the user leaves before the authorization broadcast
        // arrives, so it cannot call into a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, because login, logout and binding happen in other
        // activities and the rows must match the current account state.
        if (AccountCache.isLogin(getApplicationContext())) {
            logoutLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            UserInfo userInfo = AccountCache.getUserPreferences(getApplicationContext());
            // Asks for the linked third-party accounts, and the answer arrives in
            // loadSnsAccountSuccess, which sets wxSNSAccount and the WeChat label.
            mSNSPresenter.getThirdAccountList();
            if (! StringUtil.isEmpty(userInfo.getLoginName())) {
                StringBuilder phone = new StringBuilder(userInfo.getLoginName());
                // Masks the middle of the login name, which is expected to be a phone number, for
                // example 13812345678 becomes 138****5678. The name needs at least three
                // characters.
                phone.replace(3, 7, "****");
                phoneText.setText(phone.toString());
            }
        } else {
            logoutLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            phoneText.setText("");
            // Clearing the bound account here makes a later tap on the WeChat row start at login
            // rather than offer to unbind a stale account.
            wxSNSAccount = null;
            weChatNameText.setText("未绑定");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The phone, password and delete rows need a signed-in user. When logged out they open
        // login with a request code, and onActivityResult continues to the target screen after a
        // successful login.
        if (viewId == R.id.new_phone_layout) {
            if (! AccountCache.isLogin(getApplicationContext())) {
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_FROM_BIND_PHONE);
            } else {
                startActivity(new Intent(this, BindPhoneNumberActivity.class));
            }

        } else if (viewId == R.id.modify_password_layout) {
            if (! AccountCache.isLogin(getApplicationContext())) {
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_FROM_MODIFY_PASSWORD);
            } else {
                startActivity(new Intent(this, ModifyPasswordActivity.class));
            }

        } else if (viewId == R.id.about_layout) {
            startActivity(new Intent(this, AboutActivity.class));

        } else if (viewId == R.id.logout_layout) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.logout_msg))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog calls logoutSuccess itself right after asking the
                            // presenter to log out, so local state is cleared without waiting for
                            // the presenter.
                            logoutPresenter.logout();
                            logoutSuccess();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();

        } else if (viewId == R.id.delete_layout) {
            // 未登录时跳转到登录界面，已登录时进入注销账号界面
            if (! AccountCache.isLogin(getApplicationContext())) {
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_FROM_MODIFY_PASSWORD);
            } else {
                startActivity(new Intent(this, DeleteAccountActivity.class));
            }
        } else if (viewId == R.id.we_chat_layout) {
            // The WeChat row has three states: logged out goes to login, logged in with no bound
            // account offers binding, and a known bound account offers unbinding.
            if(!AccountCache.isLogin(this)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN_FROM_SETTING);
                // WeChat binding continues in onActivityResult after login.
            }else if(wxSNSAccount == null) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.bind_we_chart_msg)
                        .setPositiveButton(R.string.bind_we_chart_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IntentFilter intentFilter = new IntentFilter("action.wx.command.sendauth");
                                // Any receiver from an earlier confirm is removed first, so
                                // repeated taps leave at most one receiver listening.
                                LocalBroadcastManager.getInstance(SettingActivity.this).unregisterReceiver(mReceiver);
                                mReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        if(loginPresenter != null) {
                                            // When the local broadcast arrives, its code is passed
                                            // to the login presenter to exchange for a token.
                                            // getWxAccessTokenSuccess then binds the account.
                                            String code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                                           loginPresenter.getWxAccessToken(code);
                                        }
                                        // The receiver unregisters itself after one delivery, so
                                        // each confirmed bind handles a single authorization
                                        // result.
                                        LocalBroadcastManager.getInstance(SettingActivity.this).unregisterReceiver(mReceiver);
                                    }
                                };
                                LocalBroadcastManager.getInstance(SettingActivity.this).registerReceiver(mReceiver, intentFilter);
                                SendAuth.Req req = new SendAuth.Req();
                                // The userinfo scope is requested because binding needs the WeChat
                                // open id and access token.
                                req.scope = "snsapi_userinfo";
                                // The state field carries the current time in milliseconds, so
                                // each request has its own value.
                                req.state = String.valueOf(System.currentTimeMillis());
                                // The receiver is registered before the request is sent, so the
                                // broadcast carrying the result cannot arrive before anything is
                                // listening.
                                wxAPI.sendReq(req);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                dialog.show();
            }else {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.unbind_we_chart_msg, weChatNameText.getText(), phoneText.getText()))
                        .setPositiveButton(R.string.unbind_we_chart_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unbinding uses the id of the account that the last list load
                                // found. Success is reported in unBindSnsAccountSuccess.
                                mSNSPresenter.unbindThirdAccount(wxSNSAccount.getThirdAccountId());
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result continues the flow. Each branch still checks the login state,
        // because login may have returned OK without leaving a stored session.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_FROM_BIND_PHONE) {

                if (! AccountCache.isLogin(getApplicationContext())) {
                    return;
                }
                startActivity(new Intent(this, BindPhoneNumberActivity.class));

            } else if (requestCode == REQUEST_CODE_FROM_MODIFY_PASSWORD) {

                if (! AccountCache.isLogin(getApplicationContext())) {
                    return;
                }
                startActivity(new Intent(this, ModifyPasswordActivity.class));
            }else if (requestCode == REQUEST_CODE_LOGIN_FROM_SETTING) {
                if (! AccountCache.isLogin(getApplicationContext())) {
                    return;
                }
                // This repeats the masking and list refresh from onResume, so the WeChat row shows
                // the bound state as soon as login returns.
                UserInfo userInfo = AccountCache.getUserPreferences(getApplicationContext());
                if (! StringUtil.isEmpty(userInfo.getLoginName())) {
                    StringBuilder phone = new StringBuilder(userInfo.getLoginName());
                    phone.replace(3, 7, "****");
                    phoneText.setText(phone.toString());
                }
                mSNSPresenter.getThirdAccountList();
            }

        }
    }

    @Override
    public void logoutSuccess() {
        ToastUtil.showToast(SettingActivity.this, getString(R.string.logout_success));
        // Storing an empty UserInfo overwrites the cached account, which is how local login data
        // is cleared. After that, AccountCache.isLogin is expected to report logged out.
        UserInfo userInfo = new UserInfo();
        // 将本地登录信息清除
        AccountCache.setUserPreferences(getApplicationContext(), userInfo);
        LogoutHelper.logout();

        // 通知用户已退出登录
        UserStatusManager.getInstance().notifyUserLogOut();
        // 注销状态
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void deleteSuccess() {

    }

    @Override
    public void loginSuccess(UserInfo userInfo, boolean isFirst) {

    }

    @Override
    public void showGetSuccessTip() {

    }

    @Override
    public void boundPhoneNumber(String phone) {

    }

    @Override
    public void loadSnsAccountSuccess(List<SNSAccount> snsAccounts) {
        // The bound account is reset before scanning, so a list without a bound WeChat entry
        // leaves the row in its unbound state.
        wxSNSAccount = null;
        if(snsAccounts.size() == 0) {
            weChatNameText.setText("未绑定");
            return;
        }

        for(SNSAccount account : snsAccounts) {
            // Type 1 is the same type value that getWxAccessTokenSuccess passes when binding, and
            // only an entry with isBind equal to 1 counts. The first match wins.
            if(account.getType() == 1 && account.getIsBind() == 1) {
                wxSNSAccount = account;
                weChatNameText.setText(account.getNickname());
                return;
            }
            // Each entry that does not match sets the unbound label again, and a later match
            // overwrites it before returning.
            weChatNameText.setText("未绑定");
        }
    }

    @Override
    public void unBindSnsAccountSuccess() {
        wxSNSAccount = null;
        weChatNameText.setText("未绑定");
        ToastUtil.showToast(this, "解绑成功");
    }

    @Override
    public void getWxAccessTokenSuccess(String openId, String accessToken) {
        // Binding happens only if the user is still logged in when the token arrives. Otherwise
        // the token is dropped silently.
        if(AccountCache.isLogin(getApplicationContext())) {
            mSNSPresenter.bindThirdAccountAfterLogin(1, accessToken, openId);
        }
    }

    @Override
    public void getWxAccessTokenError() {
        ToastUtil.showToast(this, "微信授权失败，请重试");
    }

    @Override
    public void bindSnsAccountSuccess() {
        ToastUtil.showToast(this, "绑定成功");
        // After a successful bind, the list is reloaded so that wxSNSAccount and the nickname come
        // from the server and not from the bind response.
        mSNSPresenter.getThirdAccountList();
    }
}
