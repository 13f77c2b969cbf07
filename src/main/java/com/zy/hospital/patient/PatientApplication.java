package com.zy.hospital.patient;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.zy.common.Configuration;
import com.zy.common.views.FrescoManager;
import com.zy.im.NimUIKit;
import com.zy.im.cache.DataCacheManager;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.DeviceTokenCache;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;
import com.zy.wenzhen.utils.SessionHelper;

import java.util.UUID;

/**
 * Readies what every screen and request needs before the first activity starts.
 */
public class PatientApplication extends Application {

    private static final String ACCOUNT_KEY_PREF = "ACCOUNT_KEY_PREF";
    private static final String ACCOUNT_KEY = "ACCOUNT_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        Configuration configuration = Configuration.INSTANCE;
        configuration.load(this);
        // The back-end URLs must be set before RetrofitManager is first touched: it reads the
        // wenzhen URL when its class loads.
        APIConfig.getInstance().setAll(configuration.getSsoBaseUrl(), configuration.getWenZhenBaseUrl(),
                configuration.getHuiZhenBaseUrl(), configuration.getZhuanZhenBaseUrl(),
                configuration.getBxjkBaseUrl(), configuration.getPayDepUrl(),
                configuration.getRegistrationUrl(), true);

        // AccountCache reads and writes the account through this singleton. Its password is made
        // once per install and kept in the app's private files, so no build carries it.
        SharedPreferences accountKey = getSharedPreferences(ACCOUNT_KEY_PREF, MODE_PRIVATE);
        if (!accountKey.contains(ACCOUNT_KEY)) {
            accountKey.edit().putString(ACCOUNT_KEY, UUID.randomUUID().toString()).commit();
        }
        new EncryptedPreferences.Builder(this)
                .withEncryptionPassword(accountKey.getString(ACCOUNT_KEY, null))
                .withSaveAsSingleton(true)
                .build();
        RetrofitManager.init(this);
        FrescoManager.init(this);

        // Login and phone binding send this as the device id (mobileImei).
        if (TextUtils.isEmpty(DeviceTokenCache.getDeviceTokenPreferences(this))) {
            DeviceTokenCache.setDeviceTokenPreferences(this, UUID.randomUUID().toString());
        }

        NimUIKit.init(this);
        SessionHelper.init();
        // A patient still logged in from an earlier run keeps the IM account the screens check, and
        // IM logs in with the token kept from that run (the SDK's auto-login); a stale token gives
        // PWD_ERROR, which MainActivity answers with a new one.
        if (AccountCache.isLogin(this)) {
            UserInfo user = AccountCache.getUserPreferences(this);
            NimUIKit.setAccount(user.getImAccId());
            NIMClient.getService(AuthService.class).login(new LoginInfo(user.getImAccId(), user.getNeteaseToken()));
            DataCacheManager.buildDataCacheAsync();
        }
    }
}
