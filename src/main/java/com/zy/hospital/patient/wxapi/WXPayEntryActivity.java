package com.zy.hospital.patient.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zy.common.Configuration;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.wenzhen.activities.ConsultationOrderActivity;
import com.zy.wenzhen.activities.MedicineOrdersActivity;
import com.zy.wenzhen.activities.PaySuccessActivity;
import com.zy.zhuanzhen.constant.IntentAction;

/**
 * WeChat Pay's result callback. WeChat starts this activity, not the screen that paid, so that
 * screen says what it paid for through the static payType (and imAccount) before paying.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * "ConsultationOrder" (with imAccount), "MedicineOrder", "waitPayConsultation",
     * "allConsultation" or "transferOrder".
     */
    public static String payType;

    /**
     * IM account of the doctor of a paid consultation, for PaySuccessActivity.
     */
    public static String imAccount;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Configuration.INSTANCE.getWxPayAppId());
        // An intent that is not WeChat's callback has nothing to show.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                onPaySuccess(((PayResp) resp).extData);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.showToast(getApplicationContext(), "支付已取消");
            } else {
                ToastUtil.showToast(getApplicationContext(), "支付失败");
            }
        }
        finish();
    }

    /**
     * Does for each payer what its Alipay success path does.
     */
    private void onPaySuccess(String orderId) {
        Context context = getApplicationContext();
        if ("ConsultationOrder".equals(payType)) {
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("imAccount", imAccount);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            return;
        }
        ToastUtil.showToast(context, "支付成功");
        if ("MedicineOrder".equals(payType)) {
            // OrdersConfirmActivity closes itself on resume when it reads 1 here.
            getSharedPreferences("MedicineOrdersActivity", MODE_PRIVATE).edit()
                    .putInt("MedicineOrdersActivity", 1).apply();
            Intent intent = new Intent(this, MedicineOrdersActivity.class);
            intent.putExtra("mode", "notShipped");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if ("waitPayConsultation".equals(payType) || "allConsultation".equals(payType)) {
            // Recreates the order screen, so its lists load again, on the tab that paid.
            Intent intent = new Intent(this, ConsultationOrderActivity.class);
            if ("waitPayConsultation".equals(payType)) {
                intent.putExtra("waitPayConsultations", 1);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if ("transferOrder".equals(payType)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(IntentAction.WX_PAY_SUCCESS));
        }
    }

    @Override
    public void findViews() {
    }
}
