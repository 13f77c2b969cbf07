/*
 * Runs the startup screen. It may exit early when an emulator is detected, or jump straight to
 * MainActivity when a notification intent arrives; otherwise it shows a one-time agreement dialog,
 * requests storage and phone-state permissions, and then calls initData. initData creates the
 * handler and the presenter, registers a local exit receiver, checks for an update when online,
 * and fetches a location when none is cached. The presenter answers through needUpdate, noUpdate
 * and init; noUpdate either launches the welcome guide on first open or posts INIT_SUCCESS. The
 * handler opens MainActivity only while the activity is resumed, and mResumed with mInitPending
 * carry a result that arrives while paused over to the next onResume.
 */
package com.zy.hospital.patient.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.stephentuso.welcome.WelcomeHelper;
import com.zy.common.utils.NetworkUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.hospital.patient.EmulatorChecker;
import com.zy.hospital.patient.R;
import com.zy.hospital.patient.cache.AppCache;
import com.zy.hospital.patient.presentation.LoadingPresenter;
import com.zy.hospital.patient.presentation.LoadingView;
import com.zy.hospital.patient.presentation.impl.LoadingPresenterImpl;
import com.zy.im.NimUIKit;
import com.zy.im.common.util.StringUtil;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.wenzhen.activities.MainActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.cache.InitCache;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.InitPatientInfo;
import com.zy.wenzhen.domain.UpdateInfo;
import com.zy.wenzhen.service.DownloadService;
import com.zy.wenzhen.utils.LocationHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends BaseActivity implements LoadingView {

    /**
     * Message code that StaticHandler turns into the move to MainActivity; it is posted from
     * noUpdate, onActivityResult and onResume.
     */
    private final int INIT_SUCCESS = 101;

    /**
     * Request code given to the welcome helper, so onActivityResult can tell the guide's result
     * apart from any other.
     */
    private static final int WELCOME_GUIDE = 99;

    /**
     * Registered in initData and unregistered in onDestroy; it stays null if initData never ran,
     * which is why onDestroy checks it.
     */
    private ExitBroadcastReceiver mReceiver;

    private LocalBroadcastManager manager;

    /**
     * Created once in initData, and its non-null value also marks that initData has already run.
     * That guard stops a second receiver registration and a second presenter when the permission
     * callback fires again.
     */
    private StaticHandler staticHandler;

    /**
     * True between onResume and onPause; StaticHandler reads it to decide whether MainActivity may
     * be started now.
     */
    private boolean mResumed;

    /**
     * Set when INIT_SUCCESS is handled while paused, and cleared by onResume when it re-posts the
     * message.
     */
    private boolean mInitPending;

    private LoadingPresenter loadingPresenter;

    private AlertDialog dialog;

    /**
     * Kept while a location request runs, so the callbacks and onDestroy can stop it and drop the
     * reference.
     */
    private LocationHelper mLocationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any early return, so every path, including the quick exits, shows the loading
        // background.
        getWindow().setBackgroundDrawableResource(R.drawable.load_background);
        //检测模拟器启动
        if (EmulatorChecker.getInstance().readSysProperty()) {
            ToastUtil.showToast(getApplicationContext(), "检测到模拟器运行，程序自动退出");
            // Returning right after finish skips all setup, which leaves the receiver, handler and
            // location helper null for onDestroy to cope with.
            finish();
            return;
        }

        Intent intent = getIntent();

        // Only a logged-in user, meaning one with a non-empty account, is routed straight to
        // MainActivity from these intents; everyone else goes through the normal startup.
        if (!TextUtils.isEmpty(NimUIKit.getAccount()) && intent != null) {
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                // The extra holds a list of messages and only the first is forwarded. A null or
                // empty list falls through to the normal startup below.
                ArrayList messages = (ArrayList) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if (messages != null && messages.size() > 0) {
                    showMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0)));
                    return;
                }
            } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                // The intent is passed on unchanged, so MainActivity receives the jump extra as it
                // arrived.
                showMainActivity(intent);
                return;
            }
        }

        //首次打开时显示服务协议与隐私声明
        if (AppCache.isFirstOpen(getApplicationContext())) {
            // On first open the user must accept the agreement before permissions or any data
            // loading start. Each of the two links opens a local asset page in WebPageActivity and
            // leaves this dialog in place.
            View view = LayoutInflater.from(this).inflate(R.layout.agreement_custom, null);
            view.findViewById(R.id.register_agreement_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", "file:///android_asset/widget/html/aboutAs/serviceMent.html");
                    WebPageActivity.startActivity(LoadingActivity.this, intent);
                }
            });

            view.findViewById(R.id.register_privacy_policy_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", "file:///android_asset/widget/html/aboutAs/PrivacyStatement.html");
                    WebPageActivity.startActivity(LoadingActivity.this, intent);
                }
            });

            // Back and outside touches cannot dismiss it, so the only ways out are accept, which
            // continues startup, or decline, which finishes the activity.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(" ")
                    .setMessage("    为了向您提供完整和安全的健康信息服务，我们需要对您的身份、地理位置、设备等个人信息进行收集、使用和保护，请您务必仔细阅读、充分理解《服务协议》和《隐私保护声明》各条款。如您同意，请点击“同意”并开始接受我们的服务。")
                    .setView(view)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Runtime permissions exist only from API 23 onward; on older versions
                            // they are granted at install time, so initData runs directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestPermissions(mPermission, callback);
                            } else {
                                initData();
                            }
                        }
                    })
                    .setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setCancelable(false).create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // Later launches skip the agreement dialog but still go through the permission request
            // each time.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(mPermission, callback);
            } else {
                initData();
            }
        }
    }

    /**
     * Runs its work only once per activity, because staticHandler doubles as the guard. The
     * handler has to exist before checkUpdate or noUpdate runs, since both paths can post
     * INIT_SUCCESS to it.
     */
    private void initData() {
        if (staticHandler != null) {
            return;
        }
        staticHandler = new StaticHandler(this);

        // Constructed with this activity as its LoadingView, so its results come back through
        // needUpdate, noUpdate and init.
        loadingPresenter = new LoadingPresenterImpl(this);
        loadingPresenter.initPatientUrl();

        manager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zy.hospital.patient");
        mReceiver = new ExitBroadcastReceiver();
        manager.registerReceiver(mReceiver, intentFilter);

        // When offline, the update check is skipped and startup carries on as if no update were
        // needed.
        if (NetworkUtil.isNetAvailable(this)) {
            loadingPresenter.checkUpdate(getVersionCode(this));
        } else {
            noUpdate();
        }

        // Requested only when the second element of the cached location is empty. The request runs
        // alongside the update path and does not hold back the move to MainActivity.
        if (StringUtil.isEmpty(LocationCache.getLocation(this).second)) {
            requestLocation();
        }
    }

    /**
     * Requested together on API 23 and above; onDenied handles storage denials and phone-state
     * denials separately.
     */
    private String[] mPermission = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Receives the result of requestPermissions. If everything is granted it starts initData;
     * otherwise a dialog explains the need and offers to request the same full set again or to
     * finish.
     */
    private PermissionsCallback callback = new PermissionsCallback() {
        @Override
        public void onGranted() {
            initData();
        }

        @Override
        public void onDenied(List<String> deniedPermission) {
            // Storage covers both read and write, so denying either one shows this dialog. If
            // phone state was denied too, its own dialog is shown as well, and either confirm
            // button re-requests the full list.
            if (deniedPermission.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    deniedPermission.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog alertDialog = new AlertDialog.Builder(LoadingActivity.this).setTitle("获取存储空间")
                        .setMessage("我们需要获取存储空间，为您存储个人信息，否则，您将无法正常使用应用")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPermissions(mPermission, callback);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).create();

                alertDialog.show();
            }

            if (deniedPermission.contains(android.Manifest.permission.READ_PHONE_STATE)) {
                AlertDialog alertDialog = new AlertDialog.Builder(LoadingActivity.this).setTitle("获取手机状态权限")
                        .setMessage("我们需要获取手机状态权限，否则，您将无法正常使用应用")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPermissions(mPermission, callback);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).create();

                alertDialog.show();
            }
        }
    };

    /**
     * Fetches a device location to fill an empty cache; if a city is already cached when a result
     * arrives, the helper is simply stopped.
     */
    private void requestLocation() {
        mLocationHelper = new LocationHelper(this);
        mLocationHelper.requestLocation(new LocationHelper.OnLocationListener() {
            @Override
            public void onSuccess(BDLocation location) {

                // A city is already cached, so this result is discarded and the helper is stopped
                // and released.
                if (!StringUtil.isEmpty(LocationCache.getLocation(LoadingActivity.this).second)) {
                    if (mLocationHelper != null) {
                        mLocationHelper.stopLocation();
                        mLocationHelper = null;
                    }
                    return;
                }

                // The detailed location is stored before the province check, so it is kept even
                // for places outside the checked province, whose city cache then stays empty.
                LocationCache.setFamilyDoctorLocation(getApplicationContext(),
                        location.getAdCode(), location.getCity(), location.getDistrict(), location.getProvince());
                if (!location.getProvince().contains("陕西")) {
                    return;
                }
                // These defaults are used when the area code does not parse. For example, an
                // adCode of "610113" gives "6101" plus "00", so cityId becomes 610100 and city
                // takes the reported city name.
                String city = "西安市";
                int cityId = 610100;
                try {
                    String adCode = location.getAdCode().substring(0, 4);
                    cityId = Integer.parseInt(adCode + "00");

                    // Assigned only after parsing succeeds, so a failure keeps the default id and
                    // the default name together.
                    city = location.getCity();
                } catch (NumberFormatException e) {
                    // keep the default city
                }

                LocationCache.setLocation(getApplicationContext(), cityId, city);
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
                // Both broadcasts go through the local manager, so only receivers registered in
                // this process for these actions get them.
                manager.sendBroadcast(new Intent("LOCATION_CHANGED"));
                manager.sendBroadcast(new Intent("DOCTOR_SIGN_SUCCESS"));
            }

            @Override
            public void onFailed(String error) {
                // On failure a city that is already cached is kept; otherwise fixed defaults fill
                // both caches.
                if (!StringUtil.isEmpty(LocationCache.getLocation(LoadingActivity.this).second)) {
                    if (mLocationHelper != null) {
                        mLocationHelper.stopLocation();
                        mLocationHelper = null;
                    }
                    return;
                }

                LocationCache.setLocation(getApplicationContext(), 610100, "西安市");
                LocationCache.setFamilyDoctorLocation(getApplicationContext(), "610113", "西安市", "雁塔区", "陕西省");
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
                // Unlike the success path, no LOCATION_CHANGED is sent here; only
                // DOCTOR_SIGN_SUCCESS goes out.
                manager.sendBroadcast(new Intent("DOCTOR_SIGN_SUCCESS"));
            }
        });
    }


    /**
     * No views are looked up; the screen shows only its window background and dialogs.
     */
    @Override
    public void findViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the welcome guide launched from noUpdate. A result code of 0, the
        // platform's canceled value, finishes the activity; any other code continues to
        // MainActivity through the handler.
        if (requestCode == WELCOME_GUIDE) {
            if (resultCode == 0) {
                finish();
            } else {
                staticHandler.sendMessage(staticHandler.obtainMessage(INIT_SUCCESS));
            }
        }
    }

    /**
     * Any local broadcast with the package-name action ends the whole process, not only this
     * activity.
     */
    class ExitBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.zy.hospital.patient".equals(action)) {
                System.exit(0);
            }
        }
    }

    /**
     * It is created without a Looper argument, so it handles messages on the thread that ran
     * initData, the main thread. As an inner class it reads mResumed and LoadingActivity.this
     * directly.
     */
    public class StaticHandler extends Handler {

        final WeakReference<Activity> mActivity;

        public StaticHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // INIT_SUCCESS opens MainActivity only while this activity is resumed. A message
            // handled while paused is re-posted from onResume.
            switch (msg.what) {
                case INIT_SUCCESS:
                    if (mResumed) {
                        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        mInitPending = true;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Finishing right after the start keeps this loading screen out of the back stack.
     */
    private void showMainActivity(Intent intent) {
        MainActivity.startActivity(this, intent);
        finish();
    }

    /**
     * A new launch delivered to the running instance arrives here; setIntent keeps getIntent
     * current before the intent is routed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onIntent(intent);
    }

    /**
     * Uses the same routing as onCreate but with no fall-through: if nothing matches, the current
     * screen simply stays.
     */
    private void onIntent(Intent intent) {
        if (!TextUtils.isEmpty(NimUIKit.getAccount()) && intent != null) {
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                ArrayList messages = (ArrayList) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if (messages != null && messages.size() > 0) {
                    showMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0)));
                }
            } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                showMainActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Delivers an INIT_SUCCESS that was held back while paused. The flag is cleared before the
        // message is re-posted, so it is handled once the activity is resumed.
        if (mInitPending && staticHandler != null) {
            mInitPending = false;
            staticHandler.sendMessage(staticHandler.obtainMessage(INIT_SUCCESS));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    /**
     * Returns 0 when the package lookup fails, and that value is what checkUpdate receives.
     */
    public static int getVersionCode(Context ctx) {
        PackageInfo packageInfo = getPackageInfo(ctx);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        // The null checks cover every early exit taken before initData, where neither the manager
        // nor the receiver was created.
        if (manager != null && mReceiver != null) {
            manager.unregisterReceiver(mReceiver);
        }
        if (mLocationHelper != null) {
            mLocationHelper.stopLocation();
            mLocationHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void needUpdate(final UpdateInfo info) {
        // The dialog is shown only for a needed update, and a constraint value of "1" makes the
        // update mandatory by hiding the cancel button.
        if (info != null && info.isNeedUpdate()) {
            View view = getLayoutInflater().inflate(R.layout.update_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog).setView(view);

            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView mTitle = (TextView) view.findViewById(R.id.title);
            TextView mContent = (TextView) view.findViewById(R.id.content);
            Button mOk = (Button) view.findViewById(R.id.btn_update);
            Button mCancel = (Button) view.findViewById(R.id.btn_cancel);
            mCancel.setVisibility(info.getConstraintupdate().equals("1") ? View.GONE : View.VISIBLE);
            mTitle.setText(info.getTitle());
            mContent.setText(info.getUpdateexplain());
            mOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startUpdate(info);
                    dialog.dismiss();
                    // For a mandatory update the activity finishes after the download starts;
                    // otherwise startup continues as if no update were needed.
                    if (info.getConstraintupdate().equals("1")) {
                        LoadingActivity.this.finish();
                    } else {
                        noUpdate();
                    }
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    noUpdate();
                }
            });
            dialog.show();
        }
    }

    /**
     * Hands the download to DownloadService with the URL, the file name, and the info's secret key
     * under the sha1 extra name.
     */
    private void startUpdate(UpdateInfo info) {
        Intent downloadIntent = new Intent(this, DownloadService.class);
        downloadIntent.putExtra("download_uri", info.getAndroidUpdateUrl());
        downloadIntent.putExtra("download_name", info.getFilename());
        downloadIntent.putExtra("download_file_sha1", info.getSecretkey());
        startService(downloadIntent);
    }

    /**
     * Shared exit of the update check. On first open it shows the welcome guide, whose result
     * lands in onActivityResult; on later opens it posts INIT_SUCCESS at once, which needs the
     * staticHandler that initData creates before the update check.
     */
    @Override
    public void noUpdate() {
        if (AppCache.isFirstOpen(getApplicationContext())) {
            // 打开欢迎页
            WelcomeHelper welcomeHelper = new WelcomeHelper(this, WelcomeGuideActivity.class);
            welcomeHelper.forceShow(WELCOME_GUIDE);
        } else {
            staticHandler.sendMessage(staticHandler.obtainMessage(INIT_SUCCESS));
        }
    }

    @Override
    public void init(InitPatientInfo info) {
        // Stores the patient info produced by initPatientUrl in InitCache.
        InitCache.setInitInfo(getApplicationContext(), info);
    }
}
