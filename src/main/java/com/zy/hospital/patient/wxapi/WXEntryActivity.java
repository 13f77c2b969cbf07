/*
 * Handles WeChat login callbacks in the same way as the other package's entry activity. The API
 * object is created in onCreate with the configured app id, and every delivered intent is passed
 * through handleIntent, which dispatches to onResp. A login refusal or cancel shows a toast,
 * success rebroadcasts the response locally on WX_AUTH_ACTION, and the screen then closes.
 */
package com.zy.hospital.patient.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zy.common.Configuration;
import com.zy.wenzhen.activities.BaseActivity;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Receivers listen for this action to get the login result. It has the same value as the
     * constant in the other entry activity.
     */
    public static final String WX_AUTH_ACTION = "action.wx.command.sendauth";
    private static final String TAG = "WXEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Configuration.INSTANCE.getWxPayAppId());
        // 处理微信回调
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent() call would still return the intent from the first
        // launch.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Pay or share responses fall through this check untouched, and the activity is not
        // finished for them.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {


            // errCode：请求状态码  0: 请求成功
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
                case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_OK:

                    // 获取到的用户的authResp
                    SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                    //发送本地广播，通知注册的广播接收器
                    LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    Intent intent = new Intent(WX_AUTH_ACTION);
                    Bundle b = new Bundle();
                    // Copies the response fields into the Bundle, which the broadcast then carries
                    // as extras.
                    authResp.toBundle(b);
                    intent.putExtras(b);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    break;
            }

            // Finishes after success, refusal, cancel or any other error code, so a failed login
            // leaves no empty screen behind.
            finish();
        }

    }

    @Override
    public void findViews() {

    }
}
