/*
 * Receives WeChat login callbacks for this package. onCreate builds the WeChat API object with the
 * configured app id and passes the launching intent to handleIntent, and onNewIntent does the same
 * for each later intent; the SDK then calls onReq or onResp. For a login (SendAuth) response, a
 * refusal or cancel shows a toast, and success sends the response fields as a local broadcast on
 * WX_AUTH_ACTION for registered receivers. The activity finishes after every login response.
 */
package com.zy.hospital.patient.weinan.wxapi;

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
     * Action of the local broadcast that carries a successful login response. Receivers must
     * register for exactly this string.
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
        // Keeps getIntent() pointing at the newest callback instead of the intent that first
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login responses are handled. Any other response type is ignored and the activity
        // stays open.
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
                    // Writes the response fields, such as the auth code, into the Bundle so that
                    // receivers can read them from the broadcast extras.
                    authResp.toBundle(b);
                    intent.putExtras(b);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    break;
            }

            // Runs for every login result, including error codes not matched above; those close
            // the screen without a toast.
            finish();
        }
    }

    @Override
    public void findViews() {

    }
}
