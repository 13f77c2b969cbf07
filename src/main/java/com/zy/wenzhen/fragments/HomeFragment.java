/*
 * Drives the home screen: it inflates the layout and wires a rotating banner pager, a headline
 * switcher, a service-menu grid and a tabbed pager. It then asks a HomeInfoPresenter to load each
 * section for the city cached in LocationCache. The presenter answers through the HomeInfoView
 * callbacks, and each of these ends a pull-to-refresh that is still running. Reloads also come
 * from local broadcasts, a login result and the pull gesture, and each reads the city id at the
 * moment of the call. Menu taps are routed by URL prefix, and scan results reaching
 * onActivityResult are split into doctor links, health-card codes and everything else.
 */
package com.zy.wenzhen.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zy.common.Configuration;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.NetworkUtil;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.CustomScanActivity;
import com.zy.wenzhen.activities.DoctorInfoActivity;
import com.zy.wenzhen.activities.LocationActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.ScanCodeErrorActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.activities.WebViewActivity;
import com.zy.wenzhen.adapters.HealthTabFragmentPagerAdapter;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.domain.AppMenu;
import com.zy.wenzhen.domain.AppServiceMenu;
import com.zy.wenzhen.domain.ElectronicHealthCardQR;
import com.zy.wenzhen.domain.HealthTab;
import com.zy.wenzhen.domain.HomeInfo;
import com.zy.wenzhen.presentation.HomeInfoPresenter;
import com.zy.wenzhen.presentation.HomeInfoView;
import com.zy.wenzhen.presentation.WebPagePresenter;
import com.zy.wenzhen.presentation.WebPageView;
import com.zy.wenzhen.presentation.impl.HomeInfoImpl;
import com.zy.wenzhen.presentation.impl.WebPagePresenterImpl;
import com.zy.wenzhen.utils.UserStatusManager;
import com.zy.wenzhen.views.AdvTextSwitcher;
import com.zy.wenzhen.views.AppMenuView;
import com.zy.wenzhen.views.Switcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;
import org.zackratos.ultimatebar.UltimateBar;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements HomeInfoView, View.OnClickListener,
        UserStatusManager.UserStatusChangeObserver, WebPageView {

    /**
     * Name of the private SharedPreferences file that holds the first-open flag; isFirstOpen reads
     * it and onViewCreated writes it, so both must use this same name.
     */
    private static final String APP_PREF = "APP_PREF";
    /**
     * Boolean key inside APP_PREF; when it is absent, isFirstOpen reports true, so a fresh install
     * counts as a first open.
     */
    private static final String FIRST_OPEN = "FIRST_OPEN";

    /**
     * 登录请求码
     */
    private static final int REQUEST_CODE_LOGIN = 1000;

    public static final int REQUEST_CODE = 111;
    /**
     * When a result with this code comes back RESULT_OK and is not a scan result, onActivityResult
     * opens CustomScanActivity, but only if the user is logged in by then.
     */
    public static final int LOGIN_REQUEST_CODE = 112;

    /**
     * 常规更多 预留
     */
    private static final int MODEL_STATUS_MORE = -1;
    /**
     * 电子健康卡
     */
    private static final int MODEL_STATUS_ELECTRONIC_CARD = 1;
    /**
     * 个人预约
     */
    private static final int MODEL_STATUS_PLAN = 2;
    /**
     * 新农合
     */
    private static final int MODEL_STATUS_NEWFARMING = 3;
    /**
     * 找医生
     */
    private static final int MODEL_STATUS_FIND_DOCTOR = 4;
    /**
     * 家庭医生
     */
    private static final int MODEL_STATUS_FAMILY_DOCTOR = 5;
    /**
     * 我的医生
     */
    private static final int MODEL_STATUS_MYDOCTOR = 6;
    /**
     * 问诊
     */
    private static final int MODEL_STATUS_WENZHEN = 7;

    /**
     * 会诊
     */
    private static final int MODEL_STATUS_HUIZHEN = 8;

    /**
     * 诊间缴费
     */
    private static final int MODEL_STATUS_ZHENJIANJIAOFEI = 9;

    /**
     * 电子病历
     */
    private static final int MODEL_STATUS_ELECTRONIC_CASE = 10;

    /**
     * 我的处方
     */
    private static final int MODEL_STATUS_MY_CHUFANG = 11;


    /**
     * Banner adapter; it reads homeImageList on every call, so replacing that list must be
     * followed by notifyDataSetChanged, as setHomeImages does.
     */
    private ViewPagerAdapter adapter;
    /**
     * Backs the lower tab pager; drawHealthTabs replaces its data, and findViews links it to the
     * TabLayout.
     */
    private HealthTabFragmentPagerAdapter healthTabFragmentPagerAdapter;
    /**
     * Auto-scroll starts in onCreateView and stops in onDestroy.
     */
    private AutoScrollViewPager viewPager;
    private TabLayout tablayout;
    private ViewPager tabViewPager;
    private AdvTextSwitcher advTextSwitcher;
    private AppMenuView appMenuLayoutView;
    /**
     * Starts as one local placeholder image, so the banner has a page before any network reply;
     * only a non-empty server list replaces it.
     */
    private List<HomeInfo.HomeImage> homeImageList;
    /**
     * Created in onCreateView; the broadcast receiver, the refresh listener and onActivityResult
     * all call it without a null check, so they rely on the view having been created.
     */
    private HomeInfoPresenter homeInfoPresenter;
    /**
     * Draw and error callbacks all end the refresh when it is still running, so whichever reply
     * arrives first stops the spinner.
     */
    private RefreshLayout mRefreshLayout;

    /**
     * The receiver is registered in onCreateView and unregistered in onDestroyView, so each view
     * lifetime holds one registration.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Used only to identify scanned codes starting with "DZJKK"; its answer comes back through
     * identifyQRSuccess or identifyQRFailed.
     */
    private WebPagePresenter mWebPagePresenter;

    /**
     * Reset to false on each view creation and set to true only in onNetError and onHttpError;
     * setUserVisibleHint reloads home info only while it is true.
     */
    private boolean isLoadSuccess;

    /**
     * Shows the cached city name, is updated on LOCATION_CHANGED, and opens LocationActivity when
     * tapped.
     */
    private TextView lbsText;

    public static HomeFragment instance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        new UltimateBar(getActivity()).setImmersionBar(false);
        // Resets the flag so that a recreated view does not reload on becoming visible until an
        // error callback has set it again.
        isLoadSuccess = false;
        // Must run before the adapter is set below, because findViews assigns viewPager and the
        // other view fields.
        findViews(view);
        // The three actions handled by mLocalReceiver; any other action on this manager is not
        // delivered here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOCTOR_SIGN_SUCCESS");
        intentFilter.addAction("LOCATION_CHANGED");
        intentFilter.addAction("RELOAD_MENU");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
        // Must be filled before the adapter is attached, since getCount reads homeImageList.size()
        // as soon as the pager lays out.
        homeImageList = getLocalImages();
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        // A duration factor of 6 makes each page-change animation six times slower; pages change
        // every 3000 ms, and the first change comes after a 3000 ms delay.
        viewPager.setScrollDurationFactor(6);
        viewPager.setInterval(3000);
        viewPager.startAutoScroll(3000);
        homeInfoPresenter = new HomeInfoImpl(this);
        homeInfoPresenter.getHomeInfo();
        // getLocation returns a Pair whose first is the city id and second the city name; the id
        // is read once for banner and headlines, and read again for the menus.
        Integer cityId = (Integer) LocationCache.getLocation(getContext()).first;
        homeInfoPresenter.getBanner(cityId);
        homeInfoPresenter.getHealthHeadlines(cityId);
        homeInfoPresenter.getAppServiceMenus((Integer) LocationCache.getLocation(getContext()).first);
        // Tabs are requested without a city id.
        homeInfoPresenter.getTabs();
        // Created last because it is needed only after a scan result comes back.
        mWebPagePresenter = new WebPagePresenterImpl(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so that no broadcast can reach lbsText or the presenter after
        // this view is gone.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        super.onDestroyView();
    }

    private AppMenuView.OnMenuInteractionListener mListener = new AppMenuView.OnMenuInteractionListener() {
        @Override
        public void onMenuItemClicked(int menuId, String url, String description) {
            // Menu URLs may arrive HTML-escaped, e.g. "&amp;" becomes "&", so all prefix and
            // contains checks below work on the unescaped form.
            String uri = StringEscapeUtils.unescapeHtml4(url);
            LogUtil.d("appUri = " + uri);
            // Prefix test on the unescaped URI, compared with the channel string from
            // Configuration.
            if (uri.startsWith(Configuration.INSTANCE.getClientChannel())) {
                // This marker opens the URI with ACTION_VIEW without checking login.
                if (uri.contains("3th_web_unlogin")) {
                    Uri mUri = Uri.parse(uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                    startActivity(intent);

                } else if (!AccountCache.isLogin(getContext())) {
                    // Started for a result so that onActivityResult reloads the home sections when
                    // the login screen closes.
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                } else if (uri.contains("authentication_") &&
                        AccountCache.getUserPreferences(getContext()).getAuthenticationState() == 0) {
                    // Users whose authentication state is 0 see the confirmation page instead of
                    // the requested "authentication_" page.
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", "file:///android_asset/widget/html/authorizationToConfirm.html");
                    WebPageActivity.startActivity(getContext(), intent);
                } else {
                    Uri mUri = Uri.parse(uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                    startActivity(intent);
                }
            } else if (uri.startsWith("widget://")) {
                // A menuId of -1 skips the login requirement; every other id needs a logged-in
                // user.
                if (menuId != -1 && !AccountCache.isLogin(getContext())) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                } else {
                    String webUri = uri.replace("widget://", "file:///android_asset/widget/");
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", webUri);
                    // Only the -1 entry receives the city code and name as extras.
                    if (menuId == -1) {
                        Pair<Integer, String> location = LocationCache.getLocation(getContext());
                        intent.putExtra("code", (Serializable) location.first);
                        intent.putExtra("name", (String) location.second);
                    }
                    WebPageActivity.startActivity(getContext(), intent);
                }
            }
            // Runs after navigation and only for a logged-in user, so a tap that just sent the
            // user to log in is neither reported to the presenter nor counted.
            if (homeInfoPresenter != null && AccountCache.isLogin(getContext())) {
                if (menuId != -1) {
                    // The menu id is sent as a string sid; the analytics event "menu_click"
                    // carries that sid, the description and a quantity of "1".
                    AppMenu menu = new AppMenu(String.valueOf(menuId));
                    homeInfoPresenter.onAppMenuClicked(menu);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("menu", menu.getSid());
                    data.put("name", description);
                    data.put("quantity", "1");
                    MobclickAgent.onEvent(getContext(), "menu_click", data);
                }
            }
        }
    };

    private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A successful signing reloads home info, banner, headlines and menus, but not the
            // tabs.
            if ("DOCTOR_SIGN_SUCCESS".equals(intent.getAction())) {
                Pair<Integer, String> location = LocationCache.getLocation(getContext());
                homeInfoPresenter.getHomeInfo();
                homeInfoPresenter.getBanner(location.first);
                homeInfoPresenter.getHealthHeadlines(location.first);
                homeInfoPresenter.getAppServiceMenus((Integer) LocationCache.getLocation(getContext()).first);
            } else if ("LOCATION_CHANGED".equals(intent.getAction())) {

                // A city change reloads all five sections, including the tabs, and relabels
                // lbsText with the new name.
                homeInfoPresenter.getHomeInfo();
                Pair<Integer, String> location = LocationCache.getLocation(getContext());
                lbsText.setText(location.second);
                homeInfoPresenter.getBanner(location.first);
                homeInfoPresenter.getHealthHeadlines(location.first);
                homeInfoPresenter.getAppServiceMenus(location.first);
                homeInfoPresenter.getTabs();
            } else if ("RELOAD_MENU".equals(intent.getAction())) {
                // RELOAD_MENU refreshes only the service menus.
                homeInfoPresenter.getAppServiceMenus((Integer) LocationCache.getLocation(getContext()).first);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isLoadSuccess starts false and is set only from a presenter callback, so
        // homeInfoPresenter is non-null whenever this branch runs.
        if (isVisibleToUser && isLoadSuccess) {
            homeInfoPresenter.getHomeInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checked before the flag is written below; otherwise the first open would never be seen.
        if (isFirstOpen(getActivity().getApplicationContext())) {
            setGuideView();
        }
        // Runs on every view creation, so after the very first one isFirstOpen always returns
        // false.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(APP_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FIRST_OPEN, false);
        editor.apply();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isFirstOpen(Context context) {
        return context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE)
                .getBoolean(FIRST_OPEN, true);
    }

    private void setGuideView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        //第一张引导图
        ImageView imageGuideOne = new ImageView(getActivity());
        imageGuideOne.setImageResource(R.drawable.guide_one);
        imageGuideOne.setLayoutParams(params);

        //第二张引导图
        ImageView imageGuideTwo = new ImageView(getActivity());
        imageGuideTwo.setImageResource(R.drawable.guide_two);
        imageGuideTwo.setLayoutParams(params);

        //第三张引导图
        ImageView imageGuideThree = new ImageView(getActivity());
        imageGuideThree.setImageResource(R.drawable.guide_three);
        imageGuideThree.setLayoutParams(params);

        //第四张引导图
        ImageView imageGuideFour = new ImageView(getActivity());
        imageGuideFour.setImageResource(R.drawable.guide_four);
        imageGuideFour.setLayoutParams(params);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for login and logout callbacks; they are unregistered in onDestroy rather than
        // onDestroyView, so the observer lasts as long as the fragment.
        UserStatusManager.getInstance().registerObservers(this);
    }

    @Override
    public void findViews(View view) {
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // A pull reloads banner, headlines, menus and tabs but not home info; the first of those
        // replies to arrive finishes the refresh.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Integer cityId = (Integer) LocationCache.getLocation(getContext()).first;
                homeInfoPresenter.getBanner(cityId);
                homeInfoPresenter.getHealthHeadlines(cityId);
                homeInfoPresenter.getAppServiceMenus((Integer) LocationCache.getLocation(getContext()).first);
                homeInfoPresenter.getTabs();
            }
        });
        advTextSwitcher = (AdvTextSwitcher) view.findViewById(R.id.advTextSwitcher);
        lbsText = (TextView) view.findViewById(R.id.lbs_text);
        // The label starts from the cached city name; later changes arrive through
        // LOCATION_CHANGED.
        lbsText.setText((CharSequence) LocationCache.getLocation(getContext()).second);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
        // Three fixed shortcuts that share this fragment's onClick, which tells them apart by view
        // id.
        LinearLayout mLineLayout2 = (LinearLayout) view.findViewById(R.id.main_menu_layout_registration);
        LinearLayout mLineLayout3 = (LinearLayout) view.findViewById(R.id.main_menu_layout_hospital);
        LinearLayout mLineLayout4 = (LinearLayout) view.findViewById(R.id.main_menu_layout_health_card);
        lbsText.setOnClickListener(this);
        mLineLayout2.setOnClickListener(this);
        mLineLayout3.setOnClickListener(this);
        mLineLayout4.setOnClickListener(this);
        // Switches the headline text every 5000 ms.
        new Switcher().attach(advTextSwitcher).setDuration(5000).start();
        // Every headline opens the same discover page with the current city id, so index is not
        // used.
        advTextSwitcher.setCallback(new AdvTextSwitcher.Callback() {
            @Override
            public void onItemClick(int index) {
                Intent intent = new Intent();
                intent.putExtra("startUrl", "file:///android_asset/widget/html/discover.html");
                intent.putExtra("cityId", (Serializable) LocationCache.getLocation(getContext()).first);
                intent.putExtra("type", 1);
                WebPageActivity.startActivity(getContext(), intent);
            }
        });
        appMenuLayoutView = (AppMenuView) view.findViewById(R.id.app_menu_layout_view);
        appMenuLayoutView.setOnMenuInteractionListener(mListener);
        tablayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabViewPager = (ViewPager) view.findViewById(R.id.tab_view_pager);
        // Uses the child fragment manager because the tab pages are fragments nested in this one.
        healthTabFragmentPagerAdapter = new HealthTabFragmentPagerAdapter(getChildFragmentManager());
        tabViewPager.setAdapter(healthTabFragmentPagerAdapter);
        // Builds the tabs from the adapter's page titles and keeps tab selection and paging in
        // step.
        tablayout.setupWithViewPager(tabViewPager);
    }


    /**
     * 设置轮播图片
     *
     * @param homeImageList 轮播图片列表
     */
    private void setHomeImages(List<HomeInfo.HomeImage> homeImageList) {
        // Because getItemPosition returns POSITION_NONE, this notify rebuilds every banner page
        // from the new list.
        this.homeImageList = homeImageList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Order matters. A login result reloads the sections whatever its result code; then any non-OK
     * result stops here; then ZXing decides whether this is a scan result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload runs on cancel too, so the menus match whatever login state the user ended
        // in.
        if (REQUEST_CODE_LOGIN == requestCode) {
            Pair<Integer, String> location = LocationCache.getLocation(getContext());
            homeInfoPresenter.getHomeInfo();
            homeInfoPresenter.getBanner(location.first);
            homeInfoPresenter.getHealthHeadlines(location.first);
            homeInfoPresenter.getAppServiceMenus((Integer) LocationCache.getLocation(getContext()).first);
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Returns null when requestCode is not the scanner's request code; that case falls through
        // to the else branch.
        IntentResult scanQRResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);
        if (scanQRResult != null) {// 返回不为空的处理方法
            String result = scanQRResult.getContents();
            if (StringUtil.isUrl(result)) {
                // Only images links on this fixed path, over http or https, are treated as doctor
                // QR codes.
                if ((result.startsWith("http://images" +
                        ".example/DoctorHeader/openWithApp.png" +
                        "?") || (result.startsWith("https://images" +
                        ".example/DoctorHeader/openWithApp.png?")))) {
                    // 处理二维码为我们自己的数据
                    int startIndex = result.indexOf("&id=");
                    // Example: "...openWithApp.png?a=1&id=42&t=9" gives startIndex at "&id=", then
                    // the text after those four characters is "42&t=9", which is cut at '&' to
                    // "42". With no "&id=" at all, doctorId is "" and parsing fails below.
                    String doctorId = startIndex < 0 ? "" : result.substring(startIndex + 4);
                    int endIndex = doctorId.indexOf('&');
                    if (endIndex >= 0) {
                        doctorId = doctorId.substring(0, endIndex);
                    }
                    LogUtil.d("scan result: ", result);
                    LogUtil.d("scan doctorId: ", doctorId);
                    int doctorIdValue;
                    try {
                        // A non-numeric id, or one outside int range, shows the invalid-code toast
                        // and opens nothing.
                        doctorIdValue = Integer.parseInt(doctorId);
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(getActivity(), "该二维码无效");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), DoctorInfoActivity.class);
                    // The doctor id travels under the extra key "FROM_MY_DOCTOR_LIST".
                    intent.putExtra("FROM_MY_DOCTOR_LIST",
                            doctorIdValue);
                    startActivity(intent);
                } else {
                    // Any other URL is shown raw in ScanCodeErrorActivity rather than being
                    // opened.
                    Intent intent = new Intent(getActivity(), ScanCodeErrorActivity.class);
                    intent.putExtra("WEB_DATA", result);
                    intent.putExtra("ACTIVITY_TITLE", "扫一扫");
                    startActivity(intent);
                }
            } else if (!StringUtil.isEmpty(result) && result.startsWith("DZJKK")) {
                // The dialog stays up until identifyQRSuccess or identifyQRFailed dismisses it.
                showNormalProgressDialog("");
                mWebPagePresenter.identifyQR(result);
            } else {
                // Reached for empty contents or for text that is neither a URL nor a "DZJKK" code.
                ToastUtil.showToast(getActivity(), "该二维码无效");
            }
        } else {
            // Not a scan result; this branch is reached only with RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
            // After a login started with LOGIN_REQUEST_CODE, the scanner opens only if the login
            // took effect.
            if (requestCode == LOGIN_REQUEST_CODE) {
                if (!AccountCache.isLogin(getContext())) {
                    return;
                }
                Intent customScanActivity = new Intent(getActivity(),
                        CustomScanActivity.class);
                // Started with the IntentIntegrator request code so that its result parses as a
                // scan result on the way back.
                startActivityForResult(customScanActivity, IntentIntegrator.REQUEST_CODE);
            }
        }

    }

    /**
     * 获取本地图片
     */
    private List<HomeInfo.HomeImage> getLocalImages() {
        // One placeholder using R.drawable.banner with no imgUrl, so instantiateItem loads it
        // through the resource branch.
        List<HomeInfo.HomeImage> images = new ArrayList<>();
        HomeInfo.HomeImage image = new HomeInfo.HomeImage();
        image.setDrawableResId(R.drawable.banner);
        images.add(image);
        getTipMsgColor(String.valueOf(0));
        return images;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's scrolling so that it ends with the fragment.
        viewPager.stopAutoScroll();
        UserStatusManager.getInstance().unRegisterObservers(this);
    }

    @Override
    public void onClick(View v) {
        // The location label needs no login; each of the three shortcuts below sends a logged-out
        // user to login and otherwise opens its bundled asset page.
        if (v.getId() == R.id.lbs_text) {
            startActivity(new Intent(getContext(), LocationActivity.class));
        } else if (v.getId() == R.id.main_menu_layout_registration) {
            if (!AccountCache.isLogin(getContext())) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            } else {
                Intent intent = new Intent();
                intent.putExtra("startUrl", "file:///android_asset/widget/html/appointment/" +
                        "appoinmentIdentick.html");
                WebPageActivity.startActivity(getContext(), intent);
            }
        } else if (v.getId() == R.id.main_menu_layout_hospital) {
            if (!AccountCache.isLogin(getContext())) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            } else {
                Intent intent = new Intent();
                intent.putExtra("startUrl", "file:///android_asset/widget/html/zhenjianzhifu" +
                        "/selectHospital.html");
                WebPageActivity.startActivity(getContext(), intent);
            }
        } else if (v.getId() == R.id.main_menu_layout_health_card) {
            if (!AccountCache.isLogin(getContext())) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            } else {
                Intent intent = new Intent();
                intent.putExtra("startUrl", "file:///android_asset/widget/html" +
                        "/electronicHealthcardRegistration.html");
                WebPageActivity.startActivity(getContext(), intent);
            }
        }
    }

    /**
     * forSupportFragment sends the scan result to this fragment's onActivityResult under
     * IntentIntegrator.REQUEST_CODE; orientation is left unlocked, and CustomScanActivity serves
     * as the capture screen.
     */
    public void customScan() {
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this)
                .setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class);
        integrator.initiateScan();// 初始化扫描
    }

    private Spannable getTipMsgColor(String doctorCount) {
        // Example: doctorCount "3" gives "已签约3名医生"; indexOf finds the first "3" at 3, so end is 4.
        // The fixed prefix holds no digits, so the first match is always the count.
        String allStr = "已签约" + doctorCount + "名医生";
        int start = allStr.indexOf(doctorCount);
        int end = start + doctorCount.length();
        Spannable msp = new SpannableString(allStr);
        // Colours only the count characters, the range from start to end, in red.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ca1802")),
                start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // AbsoluteSizeSpan takes pixels here, so 12 sp is converted first using the activity's
        // metrics.
        AbsoluteSizeSpan mTextSpan = new AbsoluteSizeSpan(sp2px(getActivity(), 12));
        msp.setSpan(mTextSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    private int sp2px(Context context, int spValue) {
        // scaledDensity includes the user's font-size setting, so the result follows that setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds to the nearest pixel; 12 sp at scaledDensity 2.625
        // gives 31.5 + 0.5 = 32.
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    public void getInfoSuccess(HomeInfo homeInfo) {
        // An empty image list keeps the current banner pages instead of showing none.
        if (homeInfo.getHomeImages().size() > 0) {
            setHomeImages(homeInfo.getHomeImages());
        }
        getTipMsgColor(String.valueOf(homeInfo.getSignDoctorCount()));
        // This is the only draw callback that does not null-check the view it updates; the refresh
        // ends here if it is still running.
        if (mRefreshLayout != null && mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
    }


    @Override
    public void onNetError(Throwable e) {
        super.onNetError(e);
        // Marks that a reply has come back, which lets a later visibility change retry home info.
        isLoadSuccess = true;
        // The toast shows only when the device is offline; isAdded guards getResources, which
        // needs the fragment to be attached.
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            if (isAdded()) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.net_broken));
            }
        }
        if (mRefreshLayout != null && mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        super.onHttpError(errorInfo);
        // Same handling as onNetError: set the retry flag, warn if offline, and end any running
        // refresh.
        isLoadSuccess = true;
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            if (isAdded()) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.net_broken));
            }
        }
        if (mRefreshLayout != null && mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
    }


    /**
     * Pages come from the enclosing fragment's homeImageList, read fresh on each call, so a
     * replaced list is picked up after a notify.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return homeImageList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, since that view is the page's key
            // object.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A tap opens WebViewActivity only when the image has a link URL; without one it does
            // nothing.
            final HomeInfo.HomeImage homeImage = homeImageList.get(position);
            final SimpleDraweeView mImageView = new SimpleDraweeView(container.getContext());
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isEmpty(homeImage.getUrl())) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("WEB_URL", homeImage.getUrl());
                    intent.putExtra("ACTIVITY_TITLE", getResources()
                            .getString(R.string.app_name));
                    startActivity(intent);
                }
            });
            try {

                // A remote imgUrl wins; otherwise a non-zero drawable id is loaded through Fresco;
                // with neither, the page stays blank but is still added.
                if (!StringUtil.isEmpty(homeImage.getImgUrl())) {
                    mImageView.setImageURI(Uri.parse(homeImage.getImgUrl()));
                } else if (homeImage.getDrawableResId() != 0) {
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(
                            homeImage.getDrawableResId()).build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(mImageView.getController())
                            .build();
                    mImageView.setController(controller);
                }
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The view fills the pager and is added before it is returned, as the PagerAdapter
                // contract requires.
                container.addView(mImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mImageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells the pager every existing page is stale, so notifyDataSetChanged recreates them
            // all.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key object is the view itself, so identity comparison is enough.
            return view == object;
        }
    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserLogout() {
        // On logout the service menus are reloaded for the current city, so that the menu reflects
        // the logged-out state.
        if (homeInfoPresenter != null)
            homeInfoPresenter.getAppServiceMenus((Integer) LocationCache.getLocation(getContext()).first);
        getTipMsgColor(String.valueOf(0));
    }

    @Override
    public void onSignedSuccess(int signDoctorCount) {
        getTipMsgColor(String.valueOf(signDoctorCount));
    }

    @Override
    public void drawAppServiceMenus(List<AppServiceMenu> appServiceMenus) {
        // The menu view may not exist yet when a reply arrives, so it is updated only if it has
        // been found.
        if (appMenuLayoutView != null) {
            appMenuLayoutView.setAppServiceMenus(appServiceMenus);
        }
        if (mRefreshLayout != null && mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void drawHealthTabs(List<HealthTab> healthTabs) {
        // Replaces the tab list; the linked TabLayout takes its tabs from this adapter.
        healthTabFragmentPagerAdapter.setData(healthTabs);
        if (mRefreshLayout != null && mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void drawHealthHeadlines(String[] headlines) {
        // Hands the new headlines to the switcher, which the Switcher set up in findViews keeps
        // rotating.
        advTextSwitcher.setTexts(headlines);
        if (mRefreshLayout != null && mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
    }


    @Override
    public void identifyQRSuccess(ElectronicHealthCardQR result) {
        // Closes the dialog opened in onActivityResult, then passes the terminal number and the
        // organisation name and code to the authorization page with flag 1.
        dismissNormalProgressDialog();
        //跳转到授权页
        Intent intent = new Intent();
        intent.putExtra("startUrl", "file:///android_asset/widget/html/authorization.html");
        intent.putExtra("terminalMachineNo", result.getTerminalMachineNo());
        intent.putExtra("medicalOrgName", result.getMedicalOrgName());
        intent.putExtra("medicalOrgCode", result.getMedicalOrgCode());
        intent.putExtra("flag", 1);
        WebPageActivity.startActivity(getActivity(), intent);
    }

    @Override
    public void identifyQRFailed() {
        dismissNormalProgressDialog();
        // Closes the same dialog and asks the user to scan again.
        ToastUtil.showToast(getActivity(), "二维码无效，请重新扫描");
    }

    /**
     * matches() tests the whole string. Accepted: a nonzero-led number like "12", "-3", "12." or
     * "12.5"; "0" or "-0"; "0." followed by digits, such as "0.00"; and "-0.05"-style values with
     * a nonzero digit after "0.". Rejected examples are "007", ".5", "+1" and "".
     */
    public static boolean checkNumber(String str) {
        //判断是否是数字
        return str.matches("^(-?[1-9]\\d*\\.?\\d*)|(-?0\\.\\d*[1-9])|(-?[0])|(-?[0]" +
                "\\.\\d*)$");
    }
}
