/*
 * Runs the main screen: a three-page ViewPager of home, message and personal fragments, tied to a
 * tab strip whose icons come from Icon files passed to changeTheme or else from built-in
 * drawables. onCreate wires the pager, starts the update check and advert request through
 * presenters, registers the IM online-status observer, posts a root check to a main-thread handler
 * and asks for location before a once-a-day lookup. Presenter callbacks (changeTheme, drawAvd,
 * needUpdate) push results back into the views. Notification intents open a consultation screen,
 * both at creation and in onNewIntent. onDestroy undoes the observer, location, download and
 * update work begun in onCreate.
 */
package com.zy.wenzhen.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.stericson.RootTools.RootTools;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.NetworkUtil;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.TimeUtil;
import com.zy.im.NimUIKit;
import com.zy.im.cache.DataCacheManager;
import com.zy.im.common.dialog.EasyAlertDialogHelper;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.APSTSViewPager;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.HomeInfo;
import com.zy.wenzhen.domain.Icon;
import com.zy.wenzhen.domain.NimUser;
import com.zy.wenzhen.domain.UpdateInfo;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.fragments.HomeFragment;
import com.zy.wenzhen.fragments.MessageFragment;
import com.zy.wenzhen.fragments.PersonalFragment;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.MainPresenter;
import com.zy.wenzhen.presentation.MainView;
import com.zy.wenzhen.presentation.ThemeView;
import com.zy.wenzhen.presentation.UpdateContract;
import com.zy.wenzhen.presentation.impl.MainPresenterImpl;
import com.zy.wenzhen.presentation.impl.UpdatePresenterImpl;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;
import com.zy.wenzhen.utils.AppDownloadManager;
import com.zy.wenzhen.utils.LocationHelper;
import com.zy.wenzhen.utils.LogoutHelper;
import com.zy.wenzhen.utils.UserStatusManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements MainView, ThemeView,
        ViewPager.OnPageChangeListener ,UpdateContract.View {

    /**
     * Theme icons used by the tab strip; it starts empty, so every tab shows its built-in drawable
     * until changeTheme supplies a list with matching entries.
     */
    private List<Icon> icons = new ArrayList<>();

    /**
     * Feeds the pager and the tab strip from one place. Pages are fixed by the VIEW_* constants,
     * and each tab's normal and selected icon is resolved on request from the current icons list.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside [VIEW_HOME, VIEW_SIZE) falls through to null; with getCount
            // returning VIEW_SIZE the pager only asks for 0 to 2.
            if (position >= VIEW_HOME && position < VIEW_SIZE) {
                if (position == VIEW_HOME) {
                    // The same three fragment instances from initFragment are returned every time,
                    // so initFragment must run before the adapter is set on the pager.
                    return mHomeFragment;
                } else if (position == VIEW_MESSAGE) {
                    return mMessageFragment;
                } else if (position == VIEW_PERSONAL) {
                    return mPersonalFragment;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same index order as getItem: 0 home, 1 message, 2 personal.
            if (position >= VIEW_HOME && position < VIEW_SIZE) {
                if (position == VIEW_HOME) {
                    return "首页";
                } else if (position == VIEW_MESSAGE) {
                    return "消息";
                } else if (position == VIEW_PERSONAL) {
                    return "我的";
                }
            }
            return null;
        }

        @Override
        public Object getPageIcon(int position) {
            // The return is either a Bitmap decoded from a theme icon's local file or a drawable
            // resource id, so the tab strip must accept both. An out-of-range position yields 0.
            if (position >= VIEW_HOME && position < VIEW_SIZE) {
                if (position == VIEW_HOME) {
                    // The first icon whose code matches this tab (1 for home, 3 for message, 4 for
                    // personal) and whose type is "normal" wins; later duplicates are ignored.
                    for (Icon icon : icons){
                        if(icon.getCode() == 1 && "normal".equals(icon.getType())){
                            return new BitmapDrawable(getResources(),icon.getLocalFile()).getBitmap();
                        }
                    }
                    return R.drawable.bar_home;
                } else if (position == VIEW_MESSAGE) {
                    for (Icon icon : icons) {
                        if (icon.getCode() == 3 && "normal".equals(icon.getType())) {
                            return new BitmapDrawable(getResources(), icon.getLocalFile()).getBitmap();
                        }
                    }
                    return R.drawable.bar_message;
                } else if (position == VIEW_PERSONAL) {
                    for (Icon icon : icons) {
                        if (icon.getCode() == 4 && "normal".equals(icon.getType())) {
                            return new BitmapDrawable(getResources(), icon.getLocalFile()).getBitmap();
                        }
                    }
                    return R.drawable.bar_me;
                }
            }
            return 0;
        }

        @Override
        public Object getPageSelectIcon(int position) {
            // Mirrors getPageIcon, but only icons of type "pressed" are used for the selected
            // state, with the *_pre drawables as fallback.
            if (position >= VIEW_HOME && position < VIEW_SIZE) {
                if (position == VIEW_HOME) {
                    for (Icon icon : icons) {
                        if (icon.getCode() == 1 && "pressed".equals(icon.getType())) {
                            return new BitmapDrawable(getResources(), icon.getLocalFile()).getBitmap();
                        }
                    }
                    return R.drawable.bar_home_pre;
                } else if (position == VIEW_MESSAGE) {
                    for (Icon icon : icons) {
                        if (icon.getCode() == 3 && "pressed".equals(icon.getType())) {
                            return new BitmapDrawable(getResources(), icon.getLocalFile()).getBitmap();
                        }
                    }
                    return R.drawable.bar_message_pre;
                } else if (position == VIEW_PERSONAL) {
                    for (Icon icon : icons) {
                        if (icon.getCode() == 4 && "pressed".equals(icon.getType())) {
                            return new BitmapDrawable(getResources(), icon.getLocalFile()).getBitmap();
                        }
                    }
                    return R.drawable.bar_me_pre;
                }
            }
            return 0;
        }

        @Override
        public Rect getPageIconBounds(int position) {
            // Null leaves icon sizing and placement to the tab strip.
            return null;
        }
    }


    /**
     * Page indexes shared by the adapter, the offscreen limit and setCurrentItem; VIEW_SIZE is
     * both the page count and the exclusive upper bound of the range checks.
     */
    private static final int VIEW_HOME = 0;
    private static final int VIEW_MESSAGE = 1;
    private static final int VIEW_PERSONAL = 2;
    private static final int VIEW_SIZE = 3;
    /**
     * Keys in the APP_PREF preferences file that record which advert was last dismissed or opened
     * and when, read by getAdvRecord and written by setAdvRecord.
     */
    private static final String ADV_RECORD_ID = "ADV_RECORD_ID";
    private static final String ADV_RECORD_TIME = "ADV_RECORD_TIME";
    private static final String APP_PREF = "APP_PREF";

    private HomeFragment mHomeFragment;
    private MessageFragment mMessageFragment;
    private PersonalFragment mPersonalFragment;
    private APSTSViewPager mVP;
    private FragmentAdapter adapter;
    private AlertDialog mDialog;
    private AdvancedPagerSlidingTabStrip mAPSTS;
    private MainPresenter mMainPresenter;
    private StaticHandler staticHandler;
    /**
     * The what value of the message sent when the device is found to be rooted; only StaticHandler
     * reacts to it.
     */
    private static final int IS_ROOT = 1000;
    private RelativeLayout advLayout;
    private SimpleDraweeView advDraweeView;
    private AppCompatImageView avdCloseIcon;
    private LocationHelper mLocationHelper;
    private UpdatePresenterImpl mUpdatePresenter;
    private AppDownloadManager mDownloadManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so onResume and onDestroy can forward to it for the whole lifetime of the
        // activity.
        mDownloadManager = new AppDownloadManager(this);
        setContentView(R.layout.activity_main);
        // Built on the main thread, so anything posted to it, including the root check below, runs
        // on the UI thread.
        staticHandler = new StaticHandler(this);
        findViews();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        // Runs before the presenters and pager are set up; it starts only when the network is
        // available, and needUpdate may later show a dialog.
        checkUpdate();
        mMainPresenter = new MainPresenterImpl(this);
        // The advert request is keyed by the first element of the cached location pair, the stored
        // city code; drawAvd receives the result.
        mMainPresenter.getAvd(LocationCache.getLocation(getApplicationContext()).first);
        initFragment();
        // An offscreen limit equal to the page count keeps all three fragments alive, so switching
        // tabs never recreates them.
        mVP.setOffscreenPageLimit(VIEW_SIZE);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        mVP.setAdapter(adapter);
        // The strip must be bound after the adapter is set, because it reads titles and icons from
        // the pager's adapter.
        mAPSTS.setViewPager(mVP);
        mAPSTS.setOnPageChangeListener(this);
        mVP.setCurrentItem(VIEW_HOME);
        // Handles a notification that launched the activity; onNewIntent covers later ones.
        onParseIntent();
        // Registration comes before the status check below so that a later PWD_ERROR is delivered
        // to onLineStatus as well.
        registerObservers(true);
        // The IM auto-login (PatientApplication) may have failed before this observer was registered.
        if (NIMClient.getStatus() == StatusCode.PWD_ERROR) {
            onLineStatus.onEvent(StatusCode.PWD_ERROR);
        }
        staticHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs the root check as a posted task after onCreate returns; a positive result
                // is sent back through the handler as IS_ROOT.
                RootTools.debugMode = true;
                if (RootTools.isRootAvailable()) {
                    staticHandler.sendEmptyMessage(IS_ROOT);
                }
            }
        });
        mLocationHelper = new LocationHelper(this);
        // From Android 6.0 location access is a runtime permission, so the lookup waits for the
        // grant. When denied, nothing happens and no location is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(mPermission,new PermissionsCallback() {
                @Override
                public void onGranted() {
                    requestLocation();
                }

                @Override
                public void onDenied(List<String> permissions) {

                }
            });
        }else {
            requestLocation();
        }
    }

    /**
     * Both fine and coarse location are requested together and passed to requestPermissions in
     * onCreate.
     */
    private String[] mPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    //获取定位
    private void requestLocation(){
        // A stored time of 0 or less means no fix was ever kept, so the lookup goes ahead.
        long locationLastTime = LocationCache.getLocationLastTime(this);
        if(locationLastTime > 0){
            Date lastDate = new Date(locationLastTime);
            long intervalTime = new Date().getTime() - lastDate.getTime();
            //24小时更新一次定位信息
            if((double)intervalTime * 1.0 / (1000 * 60 * 60) <= 24){
                return;
            }
        }

        mLocationHelper.requestLocation(new LocationHelper.OnLocationListener() {
            @Override
            public void onSuccess(BDLocation bdLocation) {
                // The same 24-hour test is repeated when the result arrives, because the stored
                // time may have been set while the lookup was running, for example by the "否"
                // button of an earlier prompt.
                long locationLastTime = LocationCache.getLocationLastTime(getApplicationContext());
                if(locationLastTime > 0){
                    Date lastDate = new Date(locationLastTime);
                    long intervalTime = new Date().getTime() - lastDate.getTime();
                    //24小时更新一次定位信息
                    if((double)intervalTime * 1.0 / (1000 * 60 * 60) <= 24){
                        return;
                    }
                }

                //根据定位设置医生签约区域
                LocationCache.setFamilyDoctorLocation(getApplicationContext(), bdLocation.getAdCode() ,
                        bdLocation.getCity(), bdLocation.getDistrict(), bdLocation.getProvince());
                //只有陕西省的市区提醒切换地区
                if(!bdLocation.getProvince().contains("陕西")){
                    return;
                }
                int co = 610100;
                String cityName = "西安市";
                try {
                    // The city code keeps the first four digits of the area code and adds "00":
                    // "610113" becomes 6101 + "00" = 610100. A non-numeric prefix falls back to
                    // the defaults set above.
                    co = Integer.parseInt(bdLocation.getAdCode().substring(0, 4) + "00");
                    cityName = bdLocation.getCity();
                } catch (NumberFormatException e) {
                    co = 610100;
                }

                final int cityCode = co;
                final String cityStr = cityName;
                //和本地保存的位置信息进行对比，如果不一样提示确认对话框
                if(LocationCache.getLocation(MainActivity.this).first != cityCode){
                    new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.location_msg, cityName))
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LocationCache.setLocation(getApplicationContext(), cityCode, cityStr);
                                    LocalBroadcastManager
                                            .getInstance(getApplicationContext())
                                            .sendBroadcast(new Intent("LOCATION_CHANGED"));

                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LocationCache.setLocationLastTime(MainActivity.this, new Date().getTime());
                        }
                    }).create().show();
                }

                //当返回定位信息时，发广播更新医生签约窗口
                LocalBroadcastManager
                        .getInstance(getApplicationContext())
                        .sendBroadcast(new Intent("DOCTOR_SIGN_SUCCESS"));

                // Stopped only on this path; the earlier returns leave it to onDestroy.
                mLocationHelper.stopLocation();
            }

            @Override
            public void onFailed(String errorMsg) {
                //定位失败默认一个地址
                LocationCache.setFamilyDoctorLocation(getApplicationContext(), "610113", "西安市", "雁塔区", "陕西省");
                LocalBroadcastManager
                        .getInstance(getApplicationContext())
                        .sendBroadcast(new Intent("DOCTOR_SIGN_SUCCESS"));
            }
        });
    }

    private void checkUpdate(){
        // The presenter is created even when offline, so onDestroy can always unsubscribe it.
        mUpdatePresenter = new UpdatePresenterImpl(this);
        if(NetworkUtil.isNetAvailable(this)){
            // The installed versionCode, or 0 when the package lookup fails, is sent for
            // comparison; the answer comes back through needUpdate, noUpdate or onLoadFail.
            mUpdatePresenter.checkUpdate(getVersionCode(this));
        }
    }

    /**
     * Online-status observer for the IM SDK. KICKOUT logs the user out, notifies status
     * listeners and ends a running call (the "kick_out" broadcast). PWD_ERROR logs in again with
     * the token updateNimToken returns.
     */
    Observer<StatusCode> onLineStatus = (Observer<StatusCode>) code -> {
        if (code == StatusCode.PWD_ERROR) {
            //网易登录token过期
            if (MainActivity.this.retry) {
                // The token refresh goes to the SSO base URL; the request runs on an IO thread and
                // its callbacks on the main thread, so LoginNim and the error handlers may touch
                // views.
                RetrofitManager.create(UserRepository.class, APIConfig.getInstance()
                        .getSsoBaseUrl(), true)
                        .updateNimToken()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<NimUser>() {
                            @Override
                            protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                                // Re-arming retry before passing the error on lets the next
                                // PWD_ERROR event start another refresh.
                                MainActivity.this.retry = true;
                                MainActivity.this.onHttpError(httpErrorInfo);
                            }

                            @Override
                            public void onNext(NimUser nimUser) {
                                // The new token is used at once for an IM login; see LoginNim.
                                LoginNim(nimUser);
                            }

                            @Override
                            protected void onNetError(Throwable throwable) {
                                MainActivity.this.retry = true;
                                MainActivity.this.onNetError(throwable);
                            }
                        });
            }
            // The flag is cleared when the refresh starts and set again if the refresh request
            // fails, so a later PWD_ERROR event can attempt another refresh.
            MainActivity.this.retry = false;
        } else if (code == StatusCode.KICKOUT) {
            LogoutHelper.logout();
            UserStatusManager.getInstance().notifyUserLogOut();
            sendBroadcast(new Intent("kick_out"));
        }

    };

    private void registerObservers(boolean register) {
        // One method serves both directions: true in onCreate and false in onDestroy, with the
        // same observer instance so unregistering matches.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onLineStatus, register);
    }

    /**
     * Logs in to the IM SDK with the cached account id and the token just returned. The token is
     * written back to the cached user only after login succeeds, so a failed login leaves the old
     * token stored.
     */
    private void LoginNim(NimUser nimUser) {
        UserInfo userPreferences = AccountCache.getUserPreferences(getApplicationContext());
        String account = userPreferences.getImAccId();
        String token = nimUser.getNeteaseToken();


        // 登陆
        LoginInfo loginInfo = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo param) {
                        LogUtil.i("login_im", "login success");
                        userPreferences.setNeteaseToken(token);
                        AccountCache.setUserPreferences(getApplicationContext(), userPreferences);
                        NimUIKit.setAccount(param.getAccount());
                        // Set after login so the UI kit and the data cache are built for the
                        // logged-in account.
                        DataCacheManager.buildDataCacheAsync();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failures and exceptions are only logged; no retry starts from here.
                        LogUtil.i("login_im", "登录失败:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.i("login_im", "login exception:" + exception);
                    }
                };

        NIMClient.getService(AuthService.class).login(loginInfo)
                .setCallback(callback);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent is needed because onParseIntent reads getIntent(), which
        // would otherwise still return the first intent.
        setIntent(intent);
        onParseIntent();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and delivers the extras
     * through onNewIntent rather than stacking a new copy.
     */
    public static void startActivity(Context context, Intent extras) {
        Intent intent = new Intent();
        String favorite = intent.getStringExtra("favorite");
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Acts only on intents carrying an IM notification message. Only P2P sessions are handled; any
     * other session type is ignored.
     */
    private void onParseIntent() {
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage msg = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            SessionTypeEnum mSessionType = msg.getSessionType();
            switch (mSessionType) {
                case P2P: {
                    String treatmentId = "";
                    boolean isSignOrder = false;
                    // signedRecordId takes priority over treatmentId and marks the consultation as
                    // a signed order. Without either key, or without a data map, the consultation
                    // opens with an empty treatment id.
                    Map<String, Object> map = (Map<String, Object>) msg.getRemoteExtension().get("data");
                    if (map != null) {
                        if (map.containsKey("signedRecordId")) {
                            treatmentId = (String) map.get("signedRecordId");
                            isSignOrder = true;
                        } else if (map.containsKey("treatmentId")) {
                            treatmentId = (String) map.get("treatmentId");
                        }
                    }
                    ConsultationActivity.startActivity(this, msg.getSessionId(), treatmentId, isSignOrder);
                    break;
                }
            }
        }
    }

    /**
     * Gates the token refresh in onLineStatus; it starts true so the first PWD_ERROR, including
     * the one replayed in onCreate, triggers a refresh.
     */
    private boolean retry = true;

    @Override
    protected void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        // Lets the download manager pick up its work again each time the screen returns to the
        // foreground.
        if(mDownloadManager != null){
            mDownloadManager.resume();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void findViews() {
        mAPSTS = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
        mVP = (APSTSViewPager) findViewById(R.id.vp_main);
        advLayout = (RelativeLayout) findViewById(R.id.adv_layout);
        advDraweeView = (SimpleDraweeView) findViewById(R.id.adv_img);
        avdCloseIcon = (AppCompatImageView) findViewById(R.id.avd_close_icon);
    }

    /**
     * Each fragment is created only when still null, so repeated calls keep the existing instances
     * the adapter returns.
     */
    private void initFragment() {
        if (mHomeFragment == null)
            mHomeFragment = HomeFragment.instance();
        if (mMessageFragment == null)
            mMessageFragment = MessageFragment.instance();
        if (mPersonalFragment == null)
            mPersonalFragment = PersonalFragment.instance();
    }

    @Override
    protected boolean isFinishOnCancelReLogin() {
        return false;
    }

    @Override
    public void changeTheme(List<Icon> icons) {
        // Replaces the whole icon list; notifyDataSetChanged makes the strip ask the adapter again
        // for every page's icons.
        this.icons = icons;
        if(mAPSTS != null) {
            mAPSTS.notifyDataSetChanged();
        }
    }


    @Override
    public void drawAvd(HomeInfo homeInfo) {
        // A missing response or image list hides the advert area and registers no click handlers.
        if(homeInfo == null || homeInfo.getHomeImages() == null){
            if(advLayout != null){
                advLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if(homeInfo.getHomeImages().size() > 0){
            // Only the first image is shown.
            HomeInfo.HomeImage image = homeInfo.getHomeImages().get(0);
            Pair<Integer, Long> advInfo = getAdvRecord(getApplicationContext());
            // Whole hours since the advert was last dismissed or opened, rounded down. A missing
            // record stores -1, giving a huge difference, so the advert shows.
            long hours = getTimeExpend((long) advInfo.second ,TimeUtil.currentTimeMillis());
            // The same advert is suppressed for a full 24 hours: 23 hours 59 minutes rounds to 23
            // and is suppressed, while exactly 24 hours shows it again. A different advert id
            // always shows.
            if(advInfo.first.equals(image.getAdvertisingID()) && hours < 24){
                LogUtil.v(MainActivity.class.getName(),"adv open Less than 24 hours");
                return;
            }
            // With an empty URL no image is set, but the layout is still made visible below.
            if(StringUtil.isEmpty(image.getImgUrl())){

            }else{
                Uri uri = Uri.parse(image.getImgUrl());
                advDraweeView.setImageURI(uri);
            }
            advDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            advDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking does nothing when there is no link; otherwise the click is
                    // recorded, which starts the 24-hour quiet period, and the link opens in
                    // WebViewActivity.
                    if (StringUtil.isEmpty(image.getAdvertisingLink())) {

                    } else {
                        //24小时内不显示
                        setAdvRecord(getApplicationContext(), image.getAdvertisingID() , TimeUtil.currentTimeMillis());
                        Intent intent = new Intent(MainActivity.this , WebViewActivity.class);
                        intent.putExtra("WEB_URL" , image.getAdvertisingLink());
                        intent.putExtra("ACTIVITY_TITLE" , getResources().getString(R.string.app_name));
                        startActivity(intent);
                    }
                }
            });
            if (advLayout != null) {
                advLayout.setVisibility(View.VISIBLE);
            }
            if(avdCloseIcon != null){
                avdCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(advLayout != null){
                            advLayout.setVisibility(View.INVISIBLE);
                            //同一个广告24小时不显示
                            setAdvRecord(getApplicationContext(), image.getAdvertisingID(),TimeUtil.currentTimeMillis());
                        }
                    }
                });
            }
        }else{
            if(advLayout != null){
                advLayout.setVisibility(View.INVISIBLE);
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer registered in onCreate.
        registerObservers(false);
        mLocationHelper.stopLocation();
        // The dialog is dismissed only while the activity is not finishing.
        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
        if(mDownloadManager != null){
            mDownloadManager.onDestroy();
        }
        if (mUpdatePresenter != null) {
            mUpdatePresenter.unsubscribe();
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a destroyed activity alive.
     */
    public class StaticHandler extends Handler {
        final WeakReference<Activity> mActivity;

        StaticHandler(Activity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IS_ROOT) {
                // The root warning is skipped once the activity is finishing.
                if (!mActivity.get().isFinishing()) {
                    EasyAlertDialogHelper.showOneButtonDiolag(mActivity.get(), null,
                            mActivity.get().getString(R.string.root_message), null, true, null);
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Stores the advert id and the time as two separate asynchronous writes to APP_PREF.
     */
    private void setAdvRecord(Context context , int advID , long nowTime){
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_PREF , Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(ADV_RECORD_ID , advID).apply();
        sharedPreferences.edit().putLong(ADV_RECORD_TIME , nowTime).apply();
    }

    private Pair<Integer , Long> getAdvRecord(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_PREF ,Context.MODE_PRIVATE);
        // Defaults of -1 for both values mean no advert has been recorded yet.
        int id = sharedPreferences.getInt(ADV_RECORD_ID, -1);
        long time = sharedPreferences.getLong(ADV_RECORD_TIME , -1);
        return new Pair<>(id , time);
    }

    /**
     * Integer division truncates. For example a difference of 90,000,000 ms gives 90,000,000 /
     * 3,600,000 = 25 hours.
     */
    private long getTimeExpend(long startTime, long endTime) {
        long diff = endTime - startTime;//这样得到的差值是毫秒级别
        long hours = diff/(1000 * 60 * 60);
        return hours;
    }

    @Override
    public void needUpdate(UpdateInfo info) {
        showUpdateDialog(info);
    }

    @Override
    public void noUpdate() {

    }

    @Override
    public void onLoadFail() {

    }

    private void showUpdateDialog(UpdateInfo info) {
        if(info == null)return;
        // Nothing is shown unless the server marks the update as needed, even though needUpdate
        // was called.
        if (info.isNeedUpdate()) {
            View layout = getLayoutInflater().inflate(R.layout.update_layout, null, false);
            Dialog dialog = new AlertDialog.Builder(this, R.style.CustomDialog)
                    .setView(layout)
                    .create();
            // The dialog cannot be dismissed by back or an outside touch, so its buttons are the
            // only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView versionName = (TextView) layout.findViewById(R.id.title);
            TextView updateInfo = (TextView) layout.findViewById(R.id.content);
            Button btn_update = (Button) layout.findViewById(R.id.btn_update);
            Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);

            // A constraintupdate value of "1" marks a forced update: the cancel button is hidden
            // and pressing update also finishes the activity, leaving no path back into this
            // screen.
            btn_cancel.setVisibility(info.getConstraintupdate().equals("1") ? View.GONE : View.VISIBLE);
            versionName.setText(info.getTitle());
            updateInfo.setText(info.getUpdateexplain());
            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpdate(info);
                    dialog.dismiss();
                    if (info.getConstraintupdate().equals("1")) {
                        finish();
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    private void startUpdate(UpdateInfo info) {
        openBrowser(this , info.getAndroidUpdateUrl());
    }
    /**
     * Opens the URL through a chooser when some app can handle ACTION_VIEW for it; otherwise a
     * toast is shown and nothing is started, which avoids an ActivityNotFoundException.
     */
    public static void openBrowser(Context context , String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if(intent.resolveActivity(context.getPackageManager()) != null){
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent , "请选择浏览器下载新版本"));
        }
        else{
            Toast.makeText(context.getApplicationContext() , "系统没有安装浏览器" , Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns 0 when the package info cannot be read, which checkUpdate then sends as the version.
     */
    public static int getVersionCode(Context context){
        PackageInfo packageInfo = getPackageInfo(context);
        if(null != packageInfo) return packageInfo.versionCode;
        return 0;
    }
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch(Exception e){
            e.printStackTrace();
        }
        return pi;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mDialog != null && mDialog.isShowing())
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while mDialog is showing; otherwise normal back handling applies.
        if (mDialog != null && mDialog.isShowing())
            return;
        super.onBackPressed();
    }

}
