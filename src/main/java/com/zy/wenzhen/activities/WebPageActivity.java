/*
 * Hosts an embedded HTML5 page and connects it to native screens, device services and payment
 * SDKs. Handlers registered in onCreate react to named events sent by the page, and results go
 * back to the page through sendEventToH5 or sendEventToHtml5 with JSON payloads. These handlers
 * open screens such as login, payment, card binding and QR scanning. onActivityResult turns the
 * results of those screens into more page events. Permission requests, the progress dialog, the
 * scan request and the presenter callbacks share state held in fields of the activity. The HTTP
 * error callbacks can clear the cached session and send the user to login again.
 */
package com.zy.wenzhen.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.location.BDLocation;
import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.CcbPayWechatPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.uzmap.pkg.openapi.ExternalActivity;
import com.uzmap.pkg.openapi.Html5EventListener;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.zy.common.Configuration;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.huizhen.activities.HuizhenConsultationActivity;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.ElectronicHealthCardQR;
import com.zy.wenzhen.domain.Location;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.WebPagePresenter;
import com.zy.wenzhen.presentation.WebPageView;
import com.zy.wenzhen.presentation.impl.WebPagePresenterImpl;
import com.zy.wenzhen.utils.LocationHelper;
import com.zy.wenzhen.utils.LogoutHelper;
import com.zy.wenzhen.utils.UserStatusManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the WebPageView for its presenter, so the presenter's QR-identification and network
 * callbacks land in the methods of this activity.
 */
public class WebPageActivity extends ExternalActivity implements WebPageView {
    private static final String TAG = WebPageActivity.class.getSimpleName();

    /**
     * Created in onCreate with this activity as its view, and used when a scanned QR code needs
     * identifying on the server.
     */
    private WebPagePresenter mWebPagePresenter;

    /**
     * Used only by the "requestLocation" handler, which calls the framework two-argument
     * requestPermissions directly. The generic permission helper below uses the separate code 1001
     * instead.
     */
    private static final int LOCATION_REQUEST_CODE = 101;

    private LocationHelper locationHelper;
    private ProgressDialog dialog;
    /**
     * Holds one callback at a time. Each call to requestPermissions(String[], PermissionsCallback)
     * replaces it, so a result from code 1001 always goes to the latest caller.
     */
    private PermissionsCallback permissionsCallback;

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Each request code sends a returning screen to its own branch in onActivityResult.
     * REQUEST_CODE_FROM_HTML is for the login started by the "nextLogin" event.
     */
    private static final int REQUEST_CODE_FROM_HTML = 1009;
    private static final int REQUEST_CODE_WX_PAY = 1002;
    private static final int REQUEST_CODE_ALI_PAY = 1003;
    private static final int REQUEST_CODE_ADD_CARD = 1004;

    /**
     * Public and mutable, and read each time startActivity builds its intent. The value it holds
     * at that moment is sent as the "serverType" extra.
     */
    public static int TYPE = 4;

    /**
     * Referer from the most recent type-1 "ZJPay" message, or the empty string when that message
     * has none.
     */
    private String mReferer;
    /**
     * Holds the "again" value from the latest "nextLogin" event, and sends it back to the page
     * with the new token after login. It is 0 when the event's JSON does not have that field.
     */
    private int again;

    /**
     * Builds the presenter and location helper before registering the HTML5 handlers, because some
     * of those handlers use them once events start to arrive.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        mWebPagePresenter = new WebPagePresenterImpl(this);
        locationHelper = new LocationHelper(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        addListener();
    }

    /**
     * Sends an "onResume" event with an empty JSON body each time the activity comes to the
     * foreground. This includes returning from the login, payment and scan screens it opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendEventToH5("onResume", new JSONObject());
    }

    private void addListener() {
        addRequestLocationHtmlEventListener();
    }

    /**
     * Launches this activity with the saved token, the city code and name from LocationCache, the
     * client channel and TYPE as "serverType". SINGLE_TOP with CLEAR_TOP reuses an instance
     * already in the task and closes the screens above it, instead of stacking a new copy.
     */
    public static void startActivity(Context activity, Intent intentData) {
        Pair<Integer, String> pairLocation = LocationCache.getLocation(activity);
        Intent intent = new Intent();
        intent.setClass(activity, WebPageActivity.class);
        intent.putExtra("token", AccountCache.getTokenFromUserPreferences(activity));
        intent.putExtra("serverType", TYPE);
        intent.putExtra("code", pairLocation.first);
        intent.putExtra("name", pairLocation.second);
        intent.putExtra("client_channel", Configuration.INSTANCE.getClientChannel());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Caller extras are copied after the defaults, so a caller that passes its own "token" or
        // "code" replaces the cached value.
        if (intentData != null) {
            intent.putExtras(intentData);
        }
        activity.startActivity(intent);
    }

    /**
     * Handles results from login, payment, card binding and the scanner. Any result other than
     * RESULT_OK returns at once, so a cancelled scan or payment sends nothing to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FROM_HTML:// 登录
                // A login screen can return OK without a stored session, so the token is read
                // again here. The "userInfoChanged" event is sent only when the user is really
                // logged in. For example, after "nextLogin" with {"again":2}, the page gets
                // {"token":..., "again":2}.
                if (AccountCache.isLogin(getApplicationContext())) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("token", AccountCache.getTokenFromUserPreferences(getApplicationContext()));
                        json.put("again", again);
                        sendEventToH5("userInfoChanged", json);
                    } catch (JSONException e) {
                    }
                }
                break;
            // Both payment screens report back in the same way, so the WeChat and Alipay codes
            // share payResult.
            case REQUEST_CODE_WX_PAY: {
                payResult(data);
                break;
            }
            case REQUEST_CODE_ALI_PAY: {
                payResult(data);
                break;
            }

            // Card binding sends only a success signal, with an empty body. No data from the
            // returned intent is used.
            case REQUEST_CODE_ADD_CARD: {
                sendEventToH5("ZJZF_BindCardSuccess", new JSONObject());
            }
            break;
        }
        IntentResult result = null;
        // The scanner result is checked apart from the switch, because it uses the
        // IntentIntegrator request code and not one of this class's own codes.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            //处理扫描结果
            result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String contents = result.getContents();
                // An empty scan is rejected before any routing, so neither the presenter nor the
                // page gets a blank code.
                if (StringUtil.isEmpty(contents)) {
                    ToastUtil.showToast(this, "扫描结果未识别，请重试");
                    return;
                }

                // Only QR codes go to the presenter for server-side identification, with a
                // progress dialog shown until identifyQRSuccess or identifyQRFailed dismisses it.
                // Other formats, such as barcodes, go straight to the page as "sbCode".
                if ("QR_CODE".equals(result.getFormatName())) {
                    showNormalProgressDialog("");
                    mWebPagePresenter.identifyQR(contents);
                    return;
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("sbCode",contents );
                    sendEventToH5("getSbCode", json);
                } catch (JSONException e) {

                }
            } else {
                ToastUtil.showToast(this, "扫描结果未识别，请重试");
            }
        }
    }

    /**
     * Forwards the "status" string extra from a payment screen to the page as a "payStatus" event.
     * A null intent sends nothing. A missing extra makes status null, and org.json then leaves the
     * key out.
     */
    private void payResult(Intent data) {
        if(data == null){
            return;
        }

        JSONObject json = new JSONObject();
        String status = data.getStringExtra("status");
        try {
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventToHtml5("payStatus", json);
    }

    //建行支付
    CcbPayResultListener listener = new CcbPayResultListener() {

        @Override
        public void onSuccess(Map<String, String> result) {
            LogUtil.d("接口请求成功 --" +result );
            Iterator<Map.Entry<String, String>> iterator = result.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                LogUtil.d("key --" + entry.getKey() + "  value --" + entry.getValue());
            }
            // The status comes from the "SUCCESS" key of the SDK result. A result map of
            // {"SUCCESS":"Y"} sends "Y", and a map without that key, or with an empty value, sends
            // "N".
            String status = result.get("SUCCESS");
            if(TextUtils.isEmpty(status)){
                status = "N";
            }

            JSONObject json = new JSONObject();
            try {
                json.put("status", status);
            } catch (JSONException e) {
            }
            sendEventToHtml5("billPayCallback", json);
        }

        // On failure the request code is only logged. The page always gets "N" here.
        @Override
        public void onFailed(String reqCode) {
            LogUtil.d("接口请求失败 --" + reqCode);
            JSONObject json = new JSONObject();
            try {
                json.put("status", "N");
            } catch (JSONException e) {
            }
            sendEventToHtml5("billPayCallback", json);
        }
    };

    /**
     * Stops location updates and closes a dialog still on screen, so no location callback or
     * showing window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stopLocation();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Registers every page event this activity handles, each keyed by the event name the page
     * sends. Handlers that read fields parse the payload with o.toString(), except changeCity,
     * inoculate and billPay. Those three act only when the payload already arrives as a
     * JSONObject.
     */
    private void addRequestLocationHtmlEventListener() {
        // Answers from the cached family-doctor location and does not query the device. The reply
        // uses the same statusCode and data layout as the live "location" event, under the name
        // "JTYSlocation".
        addHtml5EventListener(new Html5EventListener("JTYSrequestLocation") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                Location location = LocationCache.getFamilyDoctorLocation(WebPageActivity.this);

                JSONObject json = new JSONObject();
                try {
                    json.put("statusCode", 1);
                    // Under org.json, putting a null value removes the key. So the payload carries
                    // no "errorMessage" field at all, not a JSON null.
                    json.put("errorMessage", null);
                    JSONObject areaInfo = new JSONObject();
                    areaInfo.put("city", location.getCity());
                    areaInfo.put("district", location.getDistrict());
                    areaInfo.put("province", location.getProvince());
                    areaInfo.put("adCode", location.getAdCode());
                    json.put("data", areaInfo);
                    sendEventToH5("JTYSlocation", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // From Android M onward, fine location must be granted at runtime. When it is missing, the
        // request is made with LOCATION_REQUEST_CODE, and onRequestPermissionsResult starts the
        // location lookup if the first result is granted. Older versions locate at once.
        addHtml5EventListener(new Html5EventListener("requestLocation") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(WebPageActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                },
                                LOCATION_REQUEST_CODE);
                    } else {
                        requestLocation();
                    }
                } else {
                    requestLocation();
                }
            }
        });

        // Marks the user as authenticated before the payload is parsed, so the state is set even
        // if the JSON is malformed. The name and ID card number are then saved in the encrypted
        // preferences singleton.
        addHtml5EventListener(new Html5EventListener("identifySuccess") {

            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                AccountCache.setUserAuthenticationState(getApplicationContext(), 1);
                LogUtil.i(TAG, o.toString());
                try {
                    JSONObject json = new JSONObject(o.toString());
                    int type = json.getInt("type");
                    String name = json.getString("name");
                    String idCard = json.getString("idCard");

                    EncryptedPreferences.EncryptedEditor editor = EncryptedPreferences.getSingletonInstance().edit();
                    editor.putString("USER_NAME", name);
                    editor.putString("USER_ID_CARD", idCard);
                    editor.apply();
                    /**
                     * type 不为 0 时关闭页面
                     */
                    if (type != 0) {
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Remembers the page's "again" value, then opens login for a result. onActivityResult
        // passes it back to the page together with the new token.
        addHtml5EventListener(new Html5EventListener("nextLogin") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    again = json.getInt("again");
                } catch (JSONException e) {
                    e.printStackTrace();
                    again = 0;
                }
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FROM_HTML);
            }
        });

        // Reads the IM account and signed record ID, then opens the consultation screen with them.
        // If parsing fails, these fields keep whatever values they held from an earlier event on
        // this listener.
        addHtml5EventListener(new Html5EventListener("imChatHasStart") {
            private String imAccount ;
            String  signedRecordId="";

            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    imAccount = json.getString("imAccount");
                    signedRecordId = json.getString("signedRecordId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ConsultationActivity.startActivity(WebPageActivity.this, imAccount, String.valueOf(signedRecordId), true);
            }
        });


        // The "payMsg" field is itself a JSON string and is parsed a second time. Its "type" picks
        // the channel: 1 opens PayWebViewActivity on a URL with an optional referer (WeChat code),
        // and 2 loads raw HTML (Alipay code). Any other type starts nothing.
        addHtml5EventListener(new Html5EventListener("ZJPay") {

            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    String payMsg = json.getString("payMsg");
                    String orderNo = json.getString("orderNo");
                    String hospitalId = json.getString("hospitalId");
                    int platformType =  json.getInt("platformType");
                    int methodType =  json.getInt("methodType");

                    JSONObject jsonObject =  new JSONObject(payMsg);
                    int type =jsonObject.getInt("type");

                    if(type == 1) {
                        String response = jsonObject.getString("response");

                        // Setting mReferer to the empty string when the message has none keeps a
                        // referer from an earlier payment from being sent with this one.
                        if(jsonObject.has("referer")) {
                            mReferer = jsonObject.getString("referer");
                        } else {
                            mReferer = "";
                        }

                        Intent intent2 = new Intent(WebPageActivity.this, PayWebViewActivity.class);
                        intent2.putExtra("WEB_URL", response);
                        intent2.putExtra("REFERER", mReferer);
                        intent2.putExtra("ORDERNO", orderNo);
                        intent2.putExtra("HOSPITAL_ID", hospitalId);
                        intent2.putExtra("PLATFORMTYPE", platformType);
                        intent2.putExtra("METHODTYPE", methodType);
                        intent2.putExtra("ACTIVITY_TITLE", "微信支付");
                        startActivityForResult(intent2, REQUEST_CODE_WX_PAY);
                    } else if(jsonObject.getInt("type") == 2) {
                        String response = jsonObject.getString("response");
                        //支付宝
                        Intent intent = new Intent(WebPageActivity.this, PayWebViewActivity.class);
                        intent.putExtra("WEB_HTML_DATA", response);
                        intent.putExtra("ACTIVITY_TITLE", "支付宝支付");
                        intent.putExtra("ORDERNO", orderNo);
                        intent.putExtra("HOSPITAL_ID", hospitalId);
                        intent.putExtra("PLATFORMTYPE", platformType);
                        intent.putExtra("METHODTYPE", methodType);
                        startActivityForResult(intent, REQUEST_CODE_ALI_PAY);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Tells other screens in the app, through a local broadcast, to reload their menu after
        // the page saves something.
        addHtml5EventListener(new Html5EventListener("saveSuccess") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                mLocalBroadcastManager.sendBroadcast(new Intent("RELOAD_MENU"));
            }
        });
        addHtml5EventListener(new Html5EventListener("closeModal") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                finish();
            }
        });

        addHtml5EventListener(new Html5EventListener("familyDoctor") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
            }
        });

        // "menuType" arrives as a string, and "1" to "4" each open a native screen. "2" and "3"
        // open login first when the user is not logged in, and any other value does nothing.
        addHtml5EventListener(new Html5EventListener("WLWZmenu") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    String menuType = jsonObject.getString("menuType");
                    switch (menuType) {
                        case "1":
                            //找专家
                            startActivity(new Intent(WebPageActivity.this, FindDoctorActivity.class));
                            break;
                        case "2":
                            //我的专家
                            if (!AccountCache.isLogin(WebPageActivity.this)) {
                                Intent intent = new Intent(WebPageActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(WebPageActivity.this, MyDoctorActivity.class));
                            }
                            break;
                        case "3":
                            //电子处方
                            if (!AccountCache.isLogin(WebPageActivity.this)) {
                                Intent intent = new Intent(WebPageActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(WebPageActivity.this, PrescriptionActivity.class));
                            }
                            break;

                        case "4":
                            WenZhenServiceActivity.startActivity(WebPageActivity.this);
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the remote consultation screen with no data from the page.
        addHtml5EventListener(new Html5EventListener("remoteInquiring") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                Intent intent = new Intent(WebPageActivity.this, HuizhenConsultationActivity.class);
                startActivity(intent);
            }
        });

        addHtml5EventListener(new Html5EventListener("clinicAndPayCost") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
            }
        });

        /**
         * 电子病例
         */
        addHtml5EventListener(new Html5EventListener("electronicMedicalRecords") {
            // Requires login. A logged-out user is sent to login, and this event must be sent
            // again after that.
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {
                if (!AccountCache.isLogin(WebPageActivity.this)) {
                    Intent intent = new Intent(WebPageActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(WebPageActivity.this, MedicalRecordsActivity.class));
                }
            }
        });

        /**
         * 微门诊预约挂号
         */
        addHtml5EventListener(new Html5EventListener("toMicroMedical") {

            // Opens the page's "pageUrl" in a plain WebViewActivity with a fixed title. If
            // "pageUrl" is missing, nothing opens.
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String url = jsonObject.getString("pageUrl");
                    Intent i = new Intent();
                    i.setClass(WebPageActivity.this, WebViewActivity.class);
                    i.putExtra("WEB_URL", url);
                    i.putExtra("ACTIVITY_TITLE", "预约挂号");
                    startActivity(i);
                } catch (JSONException e) {

                }

            }
        });

        // Replies with the cached city code taken from LocationCache's pair, under the event name
        // exactly as written, including its trailing space.
        addHtml5EventListener(new Html5EventListener("getCityId") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object object) {
                /**
                 * 获得城市编码
                 */
                Pair<Integer, String> tmp = LocationCache.getLocation(WebPageActivity.this);
                JSONObject json = new JSONObject();
                try {
                    json.put("cityId", tmp.first);
                    sendEventToH5("sendCityId ", json);
                } catch (JSONException e) {

                }
            }
        });


        // Same as "toMicroMedical", but with a different fixed title for the opened page.
        addHtml5EventListener(new Html5EventListener("toMedicalVideo") {

            @Override
            public void onReceive(WebViewProvider webViewProvider, Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String url = jsonObject.getString("pageUrl");
                    Intent i = new Intent();
                    i.setClass(WebPageActivity.this, WebViewActivity.class);
                    i.putExtra("WEB_URL", url);
                    i.putExtra("ACTIVITY_TITLE", "动态影像");
                    startActivity(i);
                } catch (JSONException e) {

                }

            }
        });

        // Requires login, then the camera permission on Android M and later, before the scanner
        // starts. The scan result comes back to onActivityResult under IntentIntegrator's request
        // code.
        addHtml5EventListener(new Html5EventListener("flicking") {

            @Override
            public void onReceive(WebViewProvider webViewProvider, Object object) {
                if (!AccountCache.isLogin(WebPageActivity.this)) {
                    Intent intent = new Intent(WebPageActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Uses the two-argument helper below, not the framework overload. If the
                        // camera is already granted, onGranted runs at once and the scanner starts
                        // in the same call.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionsCallback() {
                            @Override
                            public void onGranted() {
                                new IntentIntegrator(WebPageActivity.this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                                ToastUtil.showToast(WebPageActivity.this, "您已拒绝摄像权限，无法使用扫描二维码功能");
                            }
                        });
                    } else {
                        new IntentIntegrator(WebPageActivity.this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
                    }
                }
            }
        });

        // Opens card binding for a result. On RESULT_OK, onActivityResult sends
        // "ZJZF_BindCardSuccess" back to the page.
        addHtml5EventListener(new Html5EventListener("ZJZF_NativeBindCard") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object o) {

                if (!AccountCache.isLogin(WebPageActivity.this)) {
                    Intent intent = new Intent(WebPageActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WebPageActivity.this, AddJzCardActivity.class);
                    intent.putExtra("isWeb", true);
                    startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
                }
            }
        });

        // Saves the chosen city code and name with the current time as the last location time. It
        // then broadcasts "LOCATION_CHANGED" locally so other screens can refresh.
        addHtml5EventListener(new Html5EventListener("changeCity") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object object) {
                if (object instanceof JSONObject) {
                    try {
                        String cityName = ((JSONObject) object).getString("name");
                        Integer cityCode = ((JSONObject) object).getInt("code");
                        LocationCache.setLocation(getApplicationContext(), cityCode, cityName);
                        LocationCache.setLocationLastTime(getApplicationContext(), new Date().getTime());

                        Intent intent = new Intent("LOCATION_CHANGED");
                        mLocalBroadcastManager.sendBroadcast(intent);
                    } catch (JSONException e) {
                        LogUtil.e("changeCity error", e);
                        e.printStackTrace();
                    }
                }
            }
        });

        // Expects a nested "data" object with "title" and "url", and opens that URL in a
        // WebViewActivity titled by the page.
        addHtml5EventListener(new Html5EventListener("inoculate") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object object) {
                if (object instanceof JSONObject) {
                    try {
                        JSONObject data = ((JSONObject) object).getJSONObject("data");
                        String title = data.getString("title");
                        String url = data.getString("url");

                        Intent intent = new Intent(WebPageActivity.this, WebViewActivity.class);
                        intent.putExtra("WEB_URL", url);
                        intent.putExtra("ACTIVITY_TITLE", title);
                        startActivity(intent);

                    } catch (JSONException e) {
                        LogUtil.e("changeCity error", e);
                        e.printStackTrace();
                    }
                }
            }
        });

        // Behaves like "flicking": login gate, camera permission, then scan. The result is sorted
        // in onActivityResult by barcode format.
        addHtml5EventListener(new Html5EventListener("sbcode") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object object) {
                if (!AccountCache.isLogin(WebPageActivity.this)) {
                    Intent intent = new Intent(WebPageActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionsCallback() {
                            @Override
                            public void onGranted() {
                                new IntentIntegrator(WebPageActivity.this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                                ToastUtil.showToast(WebPageActivity.this, "您已拒绝摄像权限，无法使用扫描二维码功能");
                            }
                        });
                    } else {
                        new IntentIntegrator(WebPageActivity.this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
                    }
                }
            }
        });

        // Maps "paymentMethod" to a CcbPay platform: "1" WeChat, "2" Alipay, "7" the generic
        // platform in app-or-H5 style. The "orderId" is passed as the SDK params, and any other
        // method starts no payment.
        addHtml5EventListener(new Html5EventListener("billPay") {
            @Override
            public void onReceive(WebViewProvider webViewProvider, Object object) {
                if (object instanceof JSONObject) {
                    try {
                        String paymentMethod = ((JSONObject) object).getString("paymentMethod");//1 微信 2 支付宝 7 网银
                        String orderId = ((JSONObject) object).getString("orderId");

                        if ("1".equals(paymentMethod)) {//微信

                            CcbPayWechatPlatform platform = new CcbPayWechatPlatform.Builder()
                                    .setActivity(WebPageActivity.this)
                                    .setListener(listener)//设置成功失败回调的监听
                                    .setParams(orderId)
                                    .build();
                            platform.pay();//支付

                        } else if ("2".equals(paymentMethod)) {//支付宝
                            CcbPayAliPlatform platform = new CcbPayAliPlatform.Builder()
                                    .setActivity(WebPageActivity.this)
                                    .setListener(listener)//设置成功失败回调的监听
                                    .setParams(orderId)
                                    .build();
                            platform.pay();//支付
                        } else if ("7".equals(paymentMethod)) {
                            CcbPayPlatform platform = new CcbPayPlatform.Builder()
                                    .setActivity(WebPageActivity.this)
                                    .setListener(listener)//设置成功失败回调的监听
                                    .setParams(orderId)
                                    .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                                    .build();
                            platform.pay();//支付
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs a single lookup through LocationHelper and reports it to the page as a "location"
     * event. Success sends statusCode 1 with city, district, province and adCode. Failure sends
     * statusCode 0 with the error text, and the null "data" leaves that key out.
     */
    private void requestLocation() {
        locationHelper.requestLocation(new LocationHelper.OnLocationListener() {
            @Override
            public void onSuccess(BDLocation location) {
                JSONObject json = new JSONObject();
                try {
                    json.put("statusCode", 1);
                    json.put("errorMessage", null);
                    JSONObject areaInfo = new JSONObject();
                    areaInfo.put("city", location.getCity());
                    areaInfo.put("district", location.getDistrict());
                    areaInfo.put("province", location.getProvince());
                    areaInfo.put("adCode", location.getAdCode());
                    json.put("data", areaInfo);
                    sendEventToH5("location", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String info) {
                JSONObject json = new JSONObject();
                try {
                    json.put("errorMessage", info);
                    json.put("statusCode", 0);
                    json.put("data", null);
                    sendEventToH5("location", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Presenter callback after a scanned QR code was identified. It closes the dialog opened in
     * onActivityResult and sends the terminal and medical-organisation fields to the page.
     */
    @Override
    public void identifyQRSuccess(ElectronicHealthCardQR electronicHealthCardQR) {
        dismissNormalProgressDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("terminalMachineNo", electronicHealthCardQR.getTerminalMachineNo());
            json.put("medicalOrgName", electronicHealthCardQR.getMedicalOrgName());
            json.put("medicalOrgCode", electronicHealthCardQR.getMedicalOrgCode());
        } catch (JSONException e) {

        }
        sendEventToHtml5("electronicHealthCardQR", json);
    }

    /**
     * Presenter callback for a QR code the server did not accept. The user can simply scan again.
     */
    @Override
    public void identifyQRFailed() {
        dismissNormalProgressDialog();
        ToastUtil.showToast(this, "二维码无效，请重新扫描");
    }

    /**
     * Asks only for permissions not yet granted, using request code 1001. For example, with CAMERA
     * already granted the list is empty and onGranted runs at once, with no system dialog.
     */
    public void requestPermissions(String[] permissions, PermissionsCallback callback) {
        permissionsCallback = callback;
        List<String> chooseList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                chooseList.add(permission);
            }
        }

        if (chooseList.size() > 0) {
            ActivityCompat.requestPermissions(this, chooseList.toArray(new String[chooseList.size()]), 1001);
        } else {
            permissionsCallback.onGranted();
        }
    }

    /**
     * Handles two request codes. LOCATION_REQUEST_CODE looks only at the first result, which is
     * fine location in the order it was requested. 1001 collects every denied permission and calls
     * onDenied if there are any, or onGranted if all were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == 0) {
            requestLocation();
        }

        // An empty grantResults array, which the system can return when the request is
        // interrupted, calls neither callback.
        if (requestCode == 1001 && grantResults.length > 0) {
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.size() > 0) {
                if (permissionsCallback != null) {
                    permissionsCallback.onDenied(deniedList);
                }
            } else {
                if (permissionsCallback != null) {
                    permissionsCallback.onGranted();
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the dialog once and reuses it on later calls. An empty or null message falls back to
     * the default loading text.
     */
    @Override
    public void showNormalProgressDialog(String msg) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(TextUtils.isEmpty(msg) ? "正在加载......" : msg);
        dialog.show();
    }

    @Override
    public void dismissNormalProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Presenter callback for HTTP errors. A null error shows a generic toast, and status "401"
     * clears the session and offers login again. Other statuses show the server message, and only
     * when it is not empty.
     */
    @Override
    public void onHttpError(HttpErrorInfo httpErrorInfo) {
        dismissNormalProgressDialog();

        if (httpErrorInfo == null) {
            ToastUtil.showToast(this, "系统异常");
            return;
        }

        // isDestroyed keeps the dialog from being shown on an activity that has already been
        // destroyed. Without it, showing the dialog would fail because the window is gone. Confirm
        // opens login, and cancel closes this page.
        if (httpErrorInfo.getStatus().equals("401") && !isDestroyed()) {
            cleanCache();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.token_invalid)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(WebPageActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        } else {
            if (!TextUtils.isEmpty(httpErrorInfo.getMessage())) {
                ToastUtil.showToast(this, httpErrorInfo.getMessage());
            }
        }
    }

    /**
     * Timeouts and refused connections get a toast for the user. Any other failure is only logged,
     * with no visible message.
     */
    @Override
    public void onNetError(Throwable t) {
        dismissNormalProgressDialog();
        if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
            ToastUtil.showToast(this, "网络连接失败,请检查网络状态是否可用并重试");
        } else {
            LogUtil.e("onNetError", t.getCause() + t.getMessage());
        }
    }

    /**
     * Logs the user out locally by storing an empty UserInfo over the saved user preferences. It
     * then runs the logout helper and notifies the listeners of UserStatusManager.
     */
    private void cleanCache() {
        UserInfo userInfo = new UserInfo();
        AccountCache.setUserPreferences(getApplicationContext(), userInfo);

        LogoutHelper.logout();
        UserStatusManager.getInstance().notifyUserLogOut();
    }
}
