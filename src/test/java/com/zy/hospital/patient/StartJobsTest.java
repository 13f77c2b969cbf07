/*
 * Drives the app's start and app-wide jobs under Robolectric against HospitalBackend, which is
 * started before each test and stopped after it. Most tests launch LoadingActivity from a launcher
 * intent with launch() or startAgain(). They then step through its dialogs and the screens it
 * starts, using the helpers below. Robolectric only records startActivity calls, so each next
 * screen is built by hand from the recorded intent. MainActivity instances go through main(),
 * which keeps their controllers so tearDown can destroy them. Back-end answers come later than the
 * calls, so the tests wait with waitUntil instead of asserting right away.
 */
package com.zy.hospital.patient;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.hospital.patient.activity.LoadingActivity;
import com.zy.hospital.patient.activity.WelcomeGuideActivity;
import com.zy.hospital.patient.cache.AppCache;
import com.zy.im.NimUIKit;
import com.zy.wenzhen.activities.ConsultationActivity;
import com.zy.wenzhen.activities.LocationActivity;
import com.zy.wenzhen.activities.MainActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.InitCache;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.service.DownloadService;
import com.zy.wenzhen.utils.APIConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.confirmDialog;
import static com.zy.hospital.patient.TestSupport.grantRequestedPermissions;
import static com.zy.hospital.patient.TestSupport.idle;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.openStarted;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and app-wide jobs (S): from the launcher's LoadingActivity against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The Robolectric application; the caches under test are read and written through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MainActivity controller built through main(), so tearDown can take each one down.
     */
    private final ArrayList<ActivityController<?>> mains = new ArrayList<>();

    @Before
    public void setUp() {
        HospitalBackend.start();
        // Logs out of IM so each test starts without a session left by an earlier one.
        NIMClient.getService(AuthService.class).logout();
    }

    @After
    public void tearDown() {
        // MainActivity registers with the IM stand-in, which outlives the test: let it go.
        for (ActivityController<?> main : mains) {
            // Controllers must move in lifecycle order, so pause comes before stop and stop before
            // destroy.
            main.pause().stop().destroy();
        }
        // Clears the test location so the next test starts with no location.
        LocationClient.setTestLocation(null);
        HospitalBackend.stop();
    }

    /** S1: first open: consent 同意, permissions, init data cached, the guide done, then MainActivity. */
    @Test
    public void startGateLeadsToMainActivity() {
        LoadingActivity loading = launch();
        consentAndGrant(loading);
        // flow is filled only once the init data from the back end is cached, so this wait marks
        // the init request as answered.
        waitUntil(() -> !InitCache.getInitInfo(app).getInitUrlX().getFlow().isEmpty());
        assertEquals(HospitalBackend.BASE + "/ehuizhen/h5/flow", InitCache.getInitInfo(app).getInitUrlX().getFlow());

        // The guide is started for a result, so it shows up among the for-result intents and not
        // as a plain start.
        ShadowActivity.IntentForResult guide = guideStarted(loading);
        WelcomeGuideActivity welcome = Robolectric.buildActivity(WelcomeGuideActivity.class, guide.intent).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        // Jumps to the last page, the one that carries the done button; the next line waits for
        // that page to be inflated.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitUntil(() -> welcome.findViewById(R.id.welcome_done_button) != null);
        welcome.findViewById(R.id.welcome_done_button).performClick();
        // Robolectric does not deliver activity results by itself, so the guide's result code is
        // passed back to LoadingActivity here.
        shadowOf(loading).receiveResult(guide.intent, shadowOf(welcome).getResultCode(), null);

        // started() drains recorded starts until it reaches MainActivity, skipping permission
        // requests; polling keeps draining until MainActivity is started.
        waitUntil(() -> started(loading, MainActivity.class) != null);
        assertTrue(loading.isFinishing());
        // The first-open flag is cleared only once the guide is done; compare
        // welcomeGuideBackClosesApp, where it stays set.
        assertFalse(AppCache.isFirstOpen(app));
    }

    /** S1: an emulator quits; 暂不使用 quits; a denied permission is explained, and 取消 quits. */
    @Test
    public void startGateRefusals() {
        // With ro.kernel.qemu at "1" the app treats the device as an emulator, so the launch
        // finishes at once with the toast checked below.
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertTrue(launch().isFinishing());
        assertEquals("检测到模拟器运行，程序自动退出", lastToast());
        // Set back to "0" so the later launches in this test pass the emulator check.
        ShadowSystemProperties.override("ro.kernel.qemu", "0");

        LoadingActivity refused = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative consent button must end the launch without any further step.
        waitUntil(refused::isFinishing);

        LoadingActivity denied = launch();
        confirmDialog();
        // Robolectric records the permission request as a started-for-result intent, and the
        // requested names are read from its extra.
        ShadowActivity.IntentForResult request = shadowOf(denied).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The array is zero-filled; 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. With
        // three names, for example, the results are {0, 0, -1}, so only the last permission is
        // refused.
        int[] results = new int[names.length];
        results[names.length - 1] = -1; // READ_PHONE_STATE, the last asked, is denied
        denied.onRequestPermissionsResult(request.requestCode, names, results);
        // The refusal must lead to a dialog that explains the phone-state permission.
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(explain.getWindow().getDecorView()).contains("获取手机状态权限"));
        explain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(denied::isFinishing);
        // flow still empty shows that the start stopped at the permission step, before any init
        // data was cached.
        assertTrue(InitCache.getInitInfo(app).getInitUrlX().getFlow().isEmpty());
    }

    /** S2: an optional update is offered with 取消; declining it goes on to MainActivity. */
    @Test
    public void optionalUpdateCanBeDeclined() {
        // The last argument false makes the update optional; forcedUpdateDownloadsAndCloses passes
        // true.
        HospitalBackend.start().publishUpdate(2, "1.1.0", false);
        LoadingActivity loading = startAgain();
        AlertDialog dialog = updateDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("发现新版本 V1.1.0"));
        View cancel = dialog.findViewById(R.id.btn_cancel);
        // 取消 is shown only for an optional update; the forced test expects GONE.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        waitUntil(() -> started(loading, MainActivity.class) != null);
    }

    /** S2: a forced update has no 取消; updating downloads the published file and closes the app. */
    @Test
    public void forcedUpdateDownloadsAndCloses() throws Exception {
        HospitalBackend backend = HospitalBackend.start();
        backend.publishUpdate(3, "2.0.0", true);
        LoadingActivity loading = startAgain();
        AlertDialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_update).performClick();

        // The download runs as a service start, which Robolectric records on the application.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        String url = download.getStringExtra("download_uri");
        assertEquals("patient-2.0.0.apk", download.getStringExtra("download_name"));
        // Fetches the bytes the back end serves at the download url, to check the sha1 handed to
        // the service.
        byte[] apk = backend.file(url);
        // BigInteger(1, …) reads the 20-byte digest as a positive number, which drops leading zero
        // bytes. %040x pads back to 40 hex digits, so a digest starting 0x00 0x1f prints as
        // "001f…" and not "1f…".
        String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(apk)));
        assertEquals(sha1, download.getStringExtra("download_file_sha1"));
        assertTrue(loading.isFinishing());
        // idle runs pending tasks, so a late MainActivity start would be recorded before the
        // assertNull checks for it.
        idle();
        assertNull(started(loading, MainActivity.class));
    }

    /** S3: back on the first-open guide closes the app, and the next start is a first open again. */
    @Test
    public void welcomeGuideBackClosesApp() {
        LoadingActivity loading = launch();
        consentAndGrant(loading);
        ShadowActivity.IntentForResult guide = guideStarted(loading);
        WelcomeGuideActivity welcome = Robolectric.buildActivity(WelcomeGuideActivity.class, guide.intent).setup().get();
        // Back on the guide must set RESULT_CANCELED, which the next line asserts.
        welcome.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(welcome).getResultCode());
        shadowOf(loading).receiveResult(guide.intent, shadowOf(welcome).getResultCode(), null);
        assertTrue(loading.isFinishing());
        idle();
        assertNull(started(loading, MainActivity.class));
        // The flag is still set, so the next start shows the consent dialog and the guide again.
        assertTrue(AppCache.isFirstOpen(app));
    }

    /** S4: the first fix in Shaanxi sets the city from the adCode (610302 → 610300 宝鸡市). */
    @Test
    public void firstLocationFixSetsCity() {
        // The next start's location request receives this location.
        LocationClient.setTestLocation(location("陕西省", "宝鸡市", "渭滨区", "610302"));
        startAgain();
        // The cached location is a pair of city code and city name; the test expects district
        // 610302 to map to city 610300.
        waitUntil(() -> LocationCache.getLocation(app).first == 610300);
        assertEquals("宝鸡市", LocationCache.getLocation(app).second);
        // The family-doctor location keeps the district, finer than the city cached above.
        assertEquals("渭滨区", LocationCache.getFamilyDoctorLocation(app).getDistrict());
    }

    /** S4: a fix outside Shaanxi sets no city (only the family-doctor area); no fix gives 610100 西安市. */
    @Test
    public void locationOutsideShaanxiOrNoFix() {
        LocationClient.setTestLocation(location("北京市", "北京市", "朝阳区", "110105"));
        startAgain();
        waitUntil(() -> "110105".equals(LocationCache.getFamilyDoctorLocation(app).getAdCode()));
        // Pair (0, "") means no city was set from this location.
        assertEquals(Pair.create(0, ""), LocationCache.getLocation(app));

        // Without any location, the assertions expect the default city 610100 西安市 and the district
        // 雁塔区.
        LocationClient.setTestLocation(null);
        startAgain();
        waitUntil(() -> LocationCache.getLocation(app).first == 610100);
        assertEquals("西安市", LocationCache.getLocation(app).second);
        assertEquals("雁塔区", LocationCache.getFamilyDoctorLocation(app).getDistrict());
    }

    /** S4: the city label, below any bar on MainActivity, opens SSO areaInfo/cities; a choice is cached and shown. */
    @Test
    public void chooseCity() {
        // Seeds the city so the label starts at 西安市 and that row is checked in the list.
        LocationCache.setLocation(app, 610100, "西安市");
        MainActivity main = main(new Intent());
        TextView label = main.findViewById(com.zy.wenzhen.R.id.lbs_text);
        waitUntil(() -> label.isShown() && "西安市".contentEquals(label.getText()));
        int[] at = new int[2];
        label.getLocationInWindow(at);
        View bar = main.findViewById(R.id.action_bar_container);
        // at[1] is the label's top edge in window coordinates; it must not lie above the bar's
        // bottom edge. The check also passes when the bar is absent or hidden.
        assertTrue(bar == null || !bar.isShown() || at[1] >= bar.getBottom());
        label.performClick();
        LocationActivity screen = openStarted(main, LocationActivity.class);
        RecyclerView list = screen.findViewById(com.zy.wenzhen.R.id.list);
        waitUntil(() -> texts(list).contains("宝鸡市"));
        // The cached city is shown as the checked row.
        assertTrue(row(list, "西安市").isChecked());

        row(list, "宝鸡市").performClick();
        // The choice is cached as soon as the row is tapped; the label on MainActivity updates
        // later, hence the wait below.
        assertEquals(Pair.create(610300, "宝鸡市"), LocationCache.getLocation(app));
        assertTrue(screen.isFinishing());
        waitUntil(() -> "宝鸡市".contentEquals(label.getText()));
    }

    /** S5: the launch ad shows over the home tab; once closed it stays hidden for 24 hours. */
    @Test
    public void launchAdHiddenForADayAfterClose() {
        MainActivity first = main(new Intent());
        View ad = first.findViewById(com.zy.wenzhen.R.id.adv_layout);
        waitUntil(() -> ad.getVisibility() == View.VISIBLE);
        first.findViewById(com.zy.wenzhen.R.id.avd_close_icon).performClick();
        assertNotEquals(View.VISIBLE, ad.getVisibility());

        // Clearing the log first means only lines from this second MainActivity can end the wait
        // below.
        ShadowLog.clear();
        MainActivity again = main(new Intent());
        waitUntil(() -> ShadowLog.getLogsForTag(MainActivity.class.getName()).size() > 0);
        assertEquals(View.GONE, again.findViewById(com.zy.wenzhen.R.id.adv_layout).getVisibility());

        // 25 × 3,600,000 ms = 90,000,000 ms, one hour past the 24-hour window. Back-dating the
        // stored close time by that much makes the ad due again.
        long dayAgo = System.currentTimeMillis() - 25 * 3600_000L;
        app.getSharedPreferences("APP_PREF", 0).edit().putLong("ADV_RECORD_TIME", dayAgo).commit();
        MainActivity nextDay = main(new Intent());
        waitUntil(() -> nextDay.findViewById(com.zy.wenzhen.R.id.adv_layout).getVisibility() == View.VISIBLE);
    }

    /** S6: a chat notification tapped (IM account set) skips the gate and opens the chat through MainActivity. */
    @Test
    public void notificationTapOpensChat() {
        login("13800000000");
        NimUIKit.setAccount("p_1");
        // A chat message from doctor account d_101, carrying treatmentId 5001 in its remote
        // extension.
        IMMessage message = MessageBuilder.createTextMessage("d_101", SessionTypeEnum.P2P, "记得按时服药");
        Map<String, Object> data = new HashMap<>();
        data.put("treatmentId", "5001");
        Map<String, Object> extension = new HashMap<>();
        extension.put("origin", "3");
        extension.put("data", data);
        message.setRemoteExtension(extension);
        // The tapped notification arrives as the launcher intent with a one-message list in the IM
        // notify-content extra.
        Intent tap = launcher().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Collections.singletonList(message)));

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, tap).setup().get();
        // No dialog means the consent gate was skipped.
        assertNull(ShadowDialog.getLatestDialog());
        // LoadingActivity forwards to MainActivity, and that MainActivity is the one that starts
        // the chat.
        MainActivity main = main(started(loading, MainActivity.class));
        Intent chat = started(main, ConsultationActivity.class);
        assertEquals("d_101", chat.getStringExtra("account"));
        assertEquals("5001", chat.getStringExtra("treatment_id"));
        // The default of true makes this fail unless the extra is present and false.
        assertFalse(chat.getBooleanExtra("family_doctor", true));
    }

    /** S7: kicked out by the IM server, the patient is logged out of the app and of IM. */
    @Test
    public void kickedOutLogsOut() {
        login("13800000000");
        // Rerunning Application.onCreate makes the app start as a relaunch with the saved login.
        app.onCreate(); // the app starts again, logged in from the last run
        main(new Intent());
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        assertEquals("p_1", NimUIKit.getAccount());

        AuthService.kickOut();
        waitUntil(() -> !AccountCache.isLogin(app));
        // Being kicked out clears the IM account as well as the app login.
        assertNull(NimUIKit.getAccount());
    }

    /** S7: started again with an IM token the back end has replaced since (PWD_ERROR), the app gets a new one from SSO and IM logs in. */
    @Test
    public void imPasswordErrorRefreshesToken() {
        String stale = login("13800000000").getNeteaseToken();
        // the patient's other phone had the back end replace the IM token
        RetrofitManager.create(UserRepository.class, APIConfig.getInstance().getSsoBaseUrl(), true).updateNimToken().toBlocking().first();
        app.onCreate();
        idle();
        main(new Intent());
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        // Reads the user's current IM token from the back end, the value the app should now hold.
        String fresh = HospitalBackend.start().user("13800000000").get("neteaseToken").getAsString();
        assertNotEquals(stale, fresh);
        // The cached token was replaced by the one fetched from SSO.
        assertEquals(fresh, AccountCache.getUserPreferences(app).getNeteaseToken());
        assertEquals("p_1", NimUIKit.getAccount());
    }

    /**
     * An explicit component plus the MAIN/LAUNCHER action and category, as a home-screen tap would
     * send.
     */
    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LoadingActivity.class.getName());
    }

    private LoadingActivity launch() {
        // setup() takes the activity through create, start and resume until it is visible, so any
        // dialog it shows on start is already up.
        return Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
    }

    /** A later start (consent given, guide seen): only the permissions are asked (once), and granted. */
    private LoadingActivity startAgain() {
        // Clearing first open skips the consent dialog and the guide.
        AppCache.setFirstOpenToAppPreferences(app, false);
        LoadingActivity loading = launch();
        grantRequestedPermissions(loading);
        return loading;
    }

    private static void consentAndGrant(LoadingActivity loading) {
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks that this is the consent dialog, by its 暂不使用 button, before accepting it.
        assertTrue(texts(consent.getWindow().getDecorView()).contains("暂不使用"));
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(grantRequestedPermissions(loading));
    }

    private static ShadowActivity.IntentForResult guideStarted(LoadingActivity loading) {
        ShadowActivity.IntentForResult[] guide = new ShadowActivity.IntentForResult[1];
        // The lambda writes into an array slot because a captured local must be effectively final.
        // Each poll takes and drops one recorded for-result start.
        waitUntil(() -> (guide[0] = shadowOf(loading).getNextStartedActivityForResult()) != null);
        assertEquals(WelcomeGuideActivity.class.getName(), guide[0].intent.getComponent().getClassName());
        return guide[0];
    }

    private static AlertDialog updateDialog() {
        // Waits for a dialog that has btn_update, so a different latest dialog does not count.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The next screen of that class the activity started, skipping others (permission requests); null if none. */
    private static Intent started(Activity activity, Class<?> screen) {
        // Each getNextStartedActivity removes the intent from the queue, so skipped intents are
        // lost, and a later call cannot find the same start again.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private MainActivity main(Intent intent) {
        // The controller is kept in mains so tearDown can destroy this MainActivity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mains.add(controller);
        return controller.get();
    }

    private static CheckedTextView row(RecyclerView list, String city) {
        // Only attached children are searched, so a row scrolled out of view counts as missing and
        // leads to the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView text = list.getChildAt(i).findViewById(android.R.id.text1);
            if (city.equals(text.getText().toString())) {
                return text;
            }
        }
        throw new AssertionError("no row " + city);
    }

    /**
     * Fills only province, city, district and adCode; every other field keeps BDLocation's
     * default.
     */
    private static BDLocation location(String province, String city, String district, String adCode) {
        BDLocation location = new BDLocation();
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        location.setAdCode(adCode);
        return location;
    }

    /** S1: the user leaves for another app while the start's checks run; back on the launch screen, MainActivity opens. */
    @Test
    public void startGoesOnAfterReturningFromAnotherApp() {
        AppCache.setFirstOpenToAppPreferences(app, false);
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup();
        LoadingActivity loading = controller.get();
        grantRequestedPermissions(loading);
        // Pausing stands for the user switching to another app while the start's requests run.
        controller.pause();
        waitUntil(() -> !InitCache.getInitInfo(app).getInitUrlX().getFlow().isEmpty());
        // The extra second gives the update check time to answer while the activity is paused.
        long checked = System.currentTimeMillis() + 1000; // the update check's answer comes while away
        waitUntil(() -> System.currentTimeMillis() > checked);
        // After resume the start must still reach MainActivity.
        controller.resume();
        waitUntil(() -> started(loading, MainActivity.class) != null);
    }
}
