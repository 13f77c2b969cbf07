/*
 * Exercises WebPageActivity and the native screens it hands off to, under Robolectric with a local
 * HospitalBackend started for each test. A test opens an asset page and fires one of the page's
 * named events with a JSON payload through sendEvent. It then checks which activity was started,
 * feeds a result back with receiveResult, and reads the JavaScript the page last evaluated to see
 * what the native side reported. Other tests reach screens by deep link, through a fake MediaStore
 * provider, or by handing WXPayEntryActivity a pay response. Static state is shared between calls:
 * the Platform paid flag, which tearDown resets, and WXPayEntryActivity's payType and imAccount,
 * which the tests set before each result.
 */
package com.zy.wenzhen.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.ccb.ccbnetpay.platform.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zy.hospital.patient.TestSupport;
import com.zy.hospital.patient.wxapi.WXPayEntryActivity;
import com.zy.hospital.patient.wxapi.WXPayUtils;
import com.zy.huizhen.activities.HuizhenConsultationActivity;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.AddJzCardActivity;
import com.zy.wenzhen.activities.ChildHealthManualActivity;
import com.zy.wenzhen.activities.ConsultationActivity;
import com.zy.wenzhen.activities.ConsultationOrderActivity;
import com.zy.wenzhen.activities.CustomScanActivity;
import com.zy.wenzhen.activities.FindDoctorActivity;
import com.zy.wenzhen.activities.LocalPhotoActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.MedicalRecordsActivity;
import com.zy.wenzhen.activities.MedicineOrdersActivity;
import com.zy.wenzhen.activities.MyDoctorActivity;
import com.zy.wenzhen.activities.PaySuccessActivity;
import com.zy.wenzhen.activities.PayWebViewActivity;
import com.zy.wenzhen.activities.PrescriptionActivity;
import com.zy.wenzhen.activities.PreviewActivity;
import com.zy.wenzhen.activities.ReproductiveRegistrationActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.activities.WebViewActivity;
import com.zy.wenzhen.activities.WenZhenServiceActivity;
import com.zy.wenzhen.domain.LocalPhoto;
import com.zy.zhuanzhen.constant.IntentAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.confirmDialog;
import static com.zy.hospital.patient.TestSupport.idle;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 pages and the native screens around them (W): WebPageActivity over the web-engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * The clinic order that both page-payment tests pay; the backend keeps an order under this
     * number, and its status goes from 0 to 1 once it is settled.
     */
    private static final String CLINIC_BILL = "ZJ202503010001";

    /**
     * The application context, used for intents, shared preferences, the package manager and the
     * content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HospitalBackend backend;

    @Before
    public void setUp() {
        // setUp does not log in, because pageEventsOpenNativeScreens first runs logged out and
        // unverifiedUserIsSentToAuthentication logs in as a different user.
        backend = HospitalBackend.start();
    }

    @After
    public void tearDown() {
        // The paid flag is static on Platform; clearing it here keeps one test's paid state out of
        // the next test.
        Platform.setPaidForTest(false);
        HospitalBackend.stop();
    }

    /**
     * W1: the page's events open their native screens (login-gated ones ask for login first); a
     * login asked by the page is reported back to it.
     */
    @Test
    public void pageEventsOpenNativeScreens() {
        WebPageActivity page = openPage("onlineInquiry.html");
        // With no login yet, menu 2 must open the login screen instead of its usual target.
        page.sendEvent("WLWZmenu", "{\"menuType\": \"2\"}");
        assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());

        TestSupport.login("13800000000");
        // Each route holds an event name, its JSON payload, and the activity class the page must
        // start for it.
        Object[][] routes = {
                {"WLWZmenu", "{\"menuType\": \"1\"}", FindDoctorActivity.class},
                {"WLWZmenu", "{\"menuType\": \"2\"}", MyDoctorActivity.class},
                {"WLWZmenu", "{\"menuType\": \"3\"}", PrescriptionActivity.class},
                {"WLWZmenu", "{\"menuType\": \"4\"}", WenZhenServiceActivity.class},
                {"electronicMedicalRecords", "{}", MedicalRecordsActivity.class},
                {"remoteInquiring", "{}", HuizhenConsultationActivity.class},
                {"imChatHasStart", "{\"imAccount\": \"d_101\", \"signedRecordId\": \"1\"}", ConsultationActivity.class},
                {"toMicroMedical", "{\"pageUrl\": \"http://127.0.0.1:18090/bm/h5/internetHospital\"}", WebViewActivity.class},
                {"toMedicalVideo", "{\"pageUrl\": \"http://127.0.0.1:18090/bm/h5/medicalVideo\"}", WebViewActivity.class},
                {"inoculate", "{\"data\": {\"title\": \"疫苗接种\", \"url\": \"http://127.0.0.1:18090/bm/h5/vaccine\"}}", WebViewActivity.class},
        };
        Intent screen = null;
        for (Object[] route : routes) {
            // started consumes the next started intent, so each check sees only what this event
            // opened.
            page.sendEvent((String) route[0], (String) route[1]);
            screen = started(page);
            // The event name is the assertion message, so a failure names the route that broke.
            assertEquals((String) route[0], ((Class<?>) route[2]).getName(), screen.getComponent().getClassName());
        }
        // After the loop, screen holds the intent from the last route, the inoculate event, whose
        // nested data object supplies both the URL and the title.
        assertEquals("http://127.0.0.1:18090/bm/h5/vaccine", screen.getStringExtra("WEB_URL"));
        assertEquals("疫苗接种", screen.getStringExtra("ACTIVITY_TITLE"));

        // nextLogin starts the login screen for a result, and the payload's again value is
        // expected back in the page event.
        page.sendEvent("nextLogin", "{\"again\": 1}");
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Delivering RESULT_OK acts as the login finishing successfully.
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // The page is told that the user changed, and the original again value is echoed back in
        // compact JSON with no space after the colon.
        assertTrue(lastPageEvent(page).contains("\"userInfoChanged\""));
        assertTrue(lastPageEvent(page).contains("\"again\":1"));
    }

    /**
     * W1: a WeChat H5 payment opens the pay page; leaving it asks the pay service and hands the
     * order's status to the page.
     */
    @Test
    public void h5PaymentReportsStatusToPage() throws Exception {
        TestSupport.login("13800000000");
        WebPageActivity page = openPage("zhenjianzhifu/selectHospital.html");
        // payMsg is itself a JSON string inside the event JSON, hence the double escaping; type 1
        // with a response URL and a referer should route to the pay page.
        page.sendEvent("ZJPay", "{\"payMsg\": \"{\\\"type\\\": 1, \\\"response\\\": \\\"http://127.0.0.1:18090/dep/pay/wx?orderNo="
                + CLINIC_BILL + "\\\", \\\"referer\\\": \\\"http://127.0.0.1:18090/dep/\\\"}\", \"orderNo\": \"" + CLINIC_BILL
                + "\", \"hospitalId\": \"1\", \"platformType\": 1, \"methodType\": 1}");
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PayWebViewActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Building the pay activity from the page's own intent shows which URL it loads and which
        // Referer header it sends.
        PayWebViewActivity payPage = Robolectric.buildActivity(PayWebViewActivity.class, pay.intent).setup().get();
        WebView payView = payPage.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:18090/dep/pay/wx?orderNo=" + CLINIC_BILL, shadowOf(payView).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:18090/dep/", shadowOf(payView).getLastAdditionalHttpHeaders().get("Referer"));

        // The pay service tells the hospital's server, then the user comes back.
        HttpURLConnection notify = (HttpURLConnection) new URL("http://127.0.0.1:18090/pay/notify?out_trade_no=" + CLINIC_BILL).openConnection();
        // getResponseCode sends the request; 200 means the backend accepted the notification for
        // this order.
        assertEquals(200, notify.getResponseCode());
        // Leaving the pay page makes it ask for the order's status, and it closes with RESULT_OK
        // once it has the answer.
        payPage.onBackPressed();
        waitUntil(payPage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payPage).getResultCode());
        // The pay page's result intent is passed on unchanged, so the page's own handler builds
        // the payStatus event from it.
        shadowOf(page).receiveResult(pay.intent, Activity.RESULT_OK, shadowOf(payPage).getResultIntent());
        assertTrue(lastPageEvent(page).contains("\"payStatus\", {\"status\":\"1\"}"));

        // A pay message without a referer still opens the pay page.
        page.sendEvent("ZJPay", "{\"payMsg\": \"{\\\"type\\\": 1, \\\"response\\\": \\\"http://127.0.0.1:18090/dep/pay/wx?orderNo="
                + CLINIC_BILL + "\\\"}\", \"orderNo\": \"" + CLINIC_BILL
                + "\", \"hospitalId\": \"1\", \"platformType\": 1, \"methodType\": 1}");
        // The first for-result start was consumed above, so this call returns the new one.
        Intent noReferer = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PayWebViewActivity.class.getName(), noReferer.getComponent().getClassName());
        // A missing referer arrives as an empty REFERER extra, not as null.
        assertEquals("", noReferer.getStringExtra("REFERER"));
    }

    /**
     * W1: CCB bill pay answers unpaid by default (the page hears "N"); paid, the bill is
     * settled and the page hears "Y".
     */
    @Test
    public void ccbBillPayIsUnpaidUnlessPaid() {
        TestSupport.login("13800000000");
        WebPageActivity page = openPage("zhenjianzhifu/selectHospital.html");
        // orderId packs out_trade_no and notify_url together in query-string form.
        String bill = "{\"paymentMethod\": \"1\", \"orderId\": \"out_trade_no=" + CLINIC_BILL
                + "&notify_url=http://127.0.0.1:18090/pay/notify\"}";
        page.sendEvent("billPay", bill);
        // idle() runs the queued work once; the unpaid answer needs nothing more.
        idle();
        assertTrue(lastPageEvent(page).contains("\"billPayCallback\", {\"status\":\"N\"}"));
        // Status 0 shows the unpaid answer left the backend order unsettled.
        assertEquals(0, backend.order(CLINIC_BILL).get("status").getAsInt());

        // With the static flag set, the same bill takes the paid branch.
        Platform.setPaidForTest(true);
        page.sendEvent("billPay", bill);
        // Polled instead of a single idle, since the paid answer may need more than one pass of
        // queued work.
        waitUntil(() -> lastPageEvent(page).contains("\"billPayCallback\", {\"status\":\"Y\"}"));
        assertEquals(1, backend.order(CLINIC_BILL).get("status").getAsInt());
    }

    /**
     * W2: the page's scan opens the scanner after the camera grant; an e-health card QR is looked
     * up and handed to the page, a barcode goes as a social-security code.
     */
    @Test
    public void scanForPageLooksUpHealthCard() {
        TestSupport.login("13800000000");
        WebPageActivity page = openPage("electronicHealthcardRegistration.html");
        // The flicking event asks for the camera permission before starting the scanner.
        page.sendEvent("flicking", "{}");
        // grantRequestedPermissions answers the pending request; the scanner is started only after
        // the grant.
        assertTrue(TestSupport.grantRequestedPermissions(page));
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CustomScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        CustomScanActivity scanner = Robolectric.buildActivity(CustomScanActivity.class, scan.intent).setup().get();
        // The scanner is built from the same intent so its prompt text can be checked.
        assertTrue(texts(scanner).contains("请将二维码或条码放入扫描框内"));

        // A QR code in the health-card form is looked up on the backend, and the page receives the
        // card, including the hospital's name.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, scanned("DZJKK:T610100001:20250301", BarcodeFormat.QR_CODE));
        waitUntil(() -> lastPageEvent(page).contains("electronicHealthCardQR"));
        assertTrue(lastPageEvent(page).contains("西安市第一医院"));

        // A non-QR format skips the lookup and goes straight to the page as sbCode, so no wait is
        // needed.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, scanned("610113900512001", BarcodeFormat.CODE_128));
        assertTrue(lastPageEvent(page).contains("\"getSbCode\", {\"sbCode\":\"610113900512001\"}"));

        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, scanned("DZJKK:T999", BarcodeFormat.QR_CODE));
        // A QR code that the backend cannot match ends only in a toast.
        waitUntil(() -> "无法识别的电子健康卡二维码".equals(lastToast()));
    }

    /** W3: a verified user's child health manual link comes from the server and opens in the web view. */
    @Test
    public void childHealthManualOpensGeneratedLink() {
        TestSupport.login("13800000000");
        // deepLink resolves the URI against the manifest, so the screen starts the way an outside
        // link would start it.
        ChildHealthManualActivity screen = Robolectric.buildActivity(ChildHealthManualActivity.class,
                deepLink("zypatient://childHealthManual")).setup().get();
        // The screen finishes once it has handed off to the web view.
        waitUntil(screen::isFinishing);
        Intent web = nextStarted(screen, WebViewActivity.class);
        // The first ticket the backend issued records the user's xm and sfzh, and the link must
        // carry that ticket's value.
        JsonObject ticket = backend.table("tickets").get(0).getAsJsonObject();
        assertEquals("张三", ticket.get("xm").getAsString());
        assertEquals("610113199005120011", ticket.get("sfzh").getAsString());
        assertTrue(web.getStringExtra("WEB_URL").endsWith("/bm/h5/childHealthManual?ticket=" + ticket.get("ticket").getAsString()));
    }

    /** W4: a verified user's birth registration link comes from the server and opens in the web view. */
    @Test
    public void birthRegistrationOpensGeneratedLink() {
        TestSupport.login("13800000000");
        ReproductiveRegistrationActivity screen = Robolectric.buildActivity(ReproductiveRegistrationActivity.class,
                deepLink("zypatient://reproductiveRegistration")).setup().get();
        waitUntil(screen::isFinishing);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("生育登记", web.getStringExtra("ACTIVITY_TITLE"));
        JsonObject ticket = backend.table("tickets").get(0).getAsJsonObject();
        // The ticket's page field names the H5 page the ticket is for.
        assertEquals("familyPlan", ticket.get("page").getAsString());
        assertTrue(web.getStringExtra("WEB_URL").endsWith("/bm/h5/familyPlan?ticket=" + ticket.get("ticket").getAsString()));
    }

    /** W3, W4: a user not yet verified goes to the real-name page and no link is asked for. */
    @Test
    public void unverifiedUserIsSentToAuthentication() {
        // This number's user is not verified, unlike the number used by the other tests.
        TestSupport.login("13900000000");
        Activity[] screens = {
                Robolectric.buildActivity(ChildHealthManualActivity.class, deepLink("zypatient://childHealthManual")).setup().get(),
                Robolectric.buildActivity(ReproductiveRegistrationActivity.class, deepLink("zypatient://reproductiveRegistration")).setup().get()};
        // Both screens have already finished by the end of setup, so isFinishing is checked
        // without waiting.
        for (Activity screen : screens) {
            assertTrue(screen.isFinishing());
            assertEquals("file:///android_asset/widget/html/authorizationToConfirm.html",
                    shadowOf(screen).getNextStartedActivity().getStringExtra("startUrl"));
        }
        // An empty tickets table shows that neither screen asked the backend for a link.
        assertEquals(0, backend.table("tickets").size());
    }

    /**
     * W5: from the page, the visiting cards screen lists, deletes and adds a card; the page hears
     * of the new card.
     */
    @Test
    public void visitingCardsListDeleteAndAdd() {
        TestSupport.login("13800000000");
        WebPageActivity page = openPage("zhenjianzhifu/selectHospital.html");
        // The bind-card event opens the visiting cards screen for a result.
        page.sendEvent("ZJZF_NativeBindCard", "{}");
        ShadowActivity.IntentForResult cardsIntent = shadowOf(page).getNextStartedActivityForResult();
        AddJzCardActivity cards = Robolectric.buildActivity(AddJzCardActivity.class, cardsIntent.intent).setup().get();
        RecyclerView list = cards.findViewById(R.id.jz_card_recycler);
        waitUntil(() -> texts(list).contains("JZ610100001"));

        // Deleting row 0 asks for confirmation first, and confirmDialog accepts it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_img).performClick();
        confirmDialog();
        // Both the backend table and the adapter must be empty, which shows the delete reached the
        // server and the list was refreshed.
        waitUntil(() -> backend.table("jzCards").size() == 0 && list.getAdapter().getItemCount() == 0);

        ((EditText) cards.findViewById(R.id.hospital_name_edit)).setText("西安市中心医院");
        ((EditText) cards.findViewById(R.id.card_no_edit)).setText("JZ610100088");
        // Add sends the typed hospital name and card number, and the screen closes on success.
        cards.findViewById(R.id.add_btn).performClick();
        waitUntil(cards::isFinishing);
        assertEquals("添加成功", lastToast());
        assertEquals("JZ610100088", backend.table("jzCards").get(0).getAsJsonObject().get("cardNo").getAsString());
        // The cards screen's result code is forwarded with no data, so the code alone tells the
        // page that a card was bound.
        shadowOf(page).receiveResult(cardsIntent.intent, shadowOf(cards).getResultCode(), null);
        assertTrue(lastPageEvent(page).contains("ZJZF_BindCardSuccess"));
    }

    /**
     * W6: the device's photos are listed, picked up to the caller's limit and returned; the
     * preview's delete answers OK.
     */
    @Test
    public void pickLocalPhotosAndPreview() {
        MediaRows media = new MediaRows();
        // MediaRows is registered under MediaStore's authority, so the picker's image query
        // reaches these rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        for (int k = 1; k <= 2; k++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/Camera/IMG_" + k + ".jpg");
            row.put(MediaStore.Images.Media.BUCKET_ID, "camera");
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            // DATE_ADDED rises with k, so IMG_2 is the newer photo.
            row.put(MediaStore.Images.Media.DATE_ADDED, 1700000000L + k);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // canSelectCount of 1 caps the selection at one photo.
        LocalPhotoActivity picker = Robolectric.buildActivity(LocalPhotoActivity.class,
                new Intent(app, LocalPhotoActivity.class).putExtra("canSelectCount", 1)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // There are three items for two photos, so the grid holds one item besides them; the wait
        // also needs position 2 laid out so that its view holder exists.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null);

        // MediaRows returns IMG_2 first and position 1 holds the first photo, so this click
        // selects IMG_2.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_selected).performClick();
        // A second pick would go past the limit of one, so it only shows the limit toast.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_selected).performClick();
        assertEquals("您可以选择的图片数量已经达到上限了", lastToast());
        // The confirm menu item returns the picked photos under selectedPhotoes.
        shadowOf(picker).clickMenuItem(R.id.confirm);
        ArrayList<LocalPhoto> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedPhotoes");
        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/Camera/IMG_2.jpg", picked.get(0).getPath());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("localPhoto", picked.get(0))).setup().get();
        // The preview's delete menu item finishes the screen with RESULT_OK.
        shadowOf(preview).clickMenuItem(R.id.delete);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    /**
     * W7: without WeChat the pay launch stops at its toast; WeChat's pay result leads each payer
     * where its own success path does.
     */
    @Test
    public void weChatPayLaunchAndResult() {
        TestSupport.login("13800000000");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The Robolectric device has no WeChat app installed, so pay stops at its toast.
        WXPayUtils.pay(host, "WZ202503050001");
        assertEquals("请安装微信后,再进行操作!", lastToast());
        // No prepayId on the backend order shows that pay stopped before asking the server.
        assertNull(backend.order("WZ202503050001").get("prepayId"));

        // payType and imAccount are static on WXPayEntryActivity and choose its success path; they
        // are set before a result and keep their values afterwards.
        WXPayEntryActivity.payType = "ConsultationOrder";
        WXPayEntryActivity.imAccount = "d_101";
        // The consultation path passes the order number from extData on as orderId.
        Intent next = payResult(BaseResp.ErrCode.ERR_OK);
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d_101", next.getStringExtra("imAccount"));
        assertEquals("WZ202503010001", next.getStringExtra("orderId"));

        WXPayEntryActivity.payType = "MedicineOrder";
        next = payResult(BaseResp.ErrCode.ERR_OK);
        assertEquals(MedicineOrdersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notShipped", next.getStringExtra("mode"));
        // The medicine path also stores 1 in this shared preferences file.
        assertEquals(1, app.getSharedPreferences("MedicineOrdersActivity", Context.MODE_PRIVATE).getInt("MedicineOrdersActivity", -1));

        WXPayEntryActivity.payType = "waitPayConsultation";
        next = payResult(BaseResp.ErrCode.ERR_OK);
        assertEquals(ConsultationOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("waitPayConsultations", -1));

        WXPayEntryActivity.payType = "transferOrder";
        boolean[] heard = new boolean[1];
        // The transfer path opens no screen and sends a local WX_PAY_SUCCESS broadcast instead;
        // this receiver records that the broadcast arrived.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = true;
            }
        }, new IntentFilter(IntentAction.WX_PAY_SUCCESS));
        // null means that no activity was started.
        assertNull(payResult(BaseResp.ErrCode.ERR_OK));
        assertTrue(heard[0]);

        // With payType still set to transferOrder, cancel and communication errors open nothing
        // and only show a toast.
        assertNull(payResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("支付已取消", lastToast());
        assertNull(payResult(BaseResp.ErrCode.ERR_COMM));
        assertEquals("支付失败", lastToast());
    }

    // ---- helpers

    /** The page as the app opens it: WebPageActivity.startActivity from a screen, with this asset page. */
    private WebPageActivity openPage(String asset) {
        // A bare activity hosts the start call, so the page gets exactly the intent that
        // startActivity builds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebPageActivity.startActivity(host, new Intent().putExtra("startUrl", "file:///android_asset/widget/html/" + asset));
        // The page is built from the intent the host recorded as started.
        return Robolectric.buildActivity(WebPageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The screen the page started last, checked to be declared in the manifest. */
    private Intent started(Activity page) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // resolveActivity gives null when no manifest entry matches, so this catches screens the
        // app could not really launch.
        assertNotNull("not in the manifest: " + intent.getComponent(), app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /** The last native-to-page event run in the page's script. */
    private static String lastPageEvent(Activity page) {
        // The web view is taken as the first child of the content view.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Only the last evaluated script is kept, so each check has to follow its event before
        // another event is sent.
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /** What the scan screen hands back for a decoded code. */
    private static Intent scanned(String text, BarcodeFormat format) {
        // Wraps a decoded Result, with no raw bytes or points, in the result intent CaptureManager
        // builds, so the page handles it as a real scan; the format decides between QR and barcode
        // handling.
        return CaptureManager.resultIntent(new BarcodeResult(new Result(text, null, null, format), null), null);
    }

    private Intent deepLink(String uri) {
        // An implicit view intent is resolved through the manifest and then made explicit with the
        // matching activity's class; a URI with no matching declaration gives null, and this line
        // throws.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /** WeChat's pay result reaching WXPayEntryActivity; returns the screen it opened, if any. */
    private static Intent payResult(int errCode) {
        // Only create() runs, so onCreate is called but the screen is neither started nor resumed
        // before onResp.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // extData holds the order number that the success paths pass on.
        resp.extData = "WZ202503010001";
        entry.onResp(resp);
        // idle() lets posted work run before the finish check.
        idle();
        assertTrue(entry.isFinishing());
        return shadowOf(entry).getNextStartedActivity();
    }

    /** The device's image table as MediaStore serves it: rows inserted, queried newest first. */
    private static final class MediaRows extends ContentProvider {
        /**
         * Ordered newest first, because insert adds each row at index 0.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _ID is size + 1 before the add, so ids run 1, 2 in insert order, and the returned
            // URI ends with that same id.
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            // Adding at the front makes query return the latest insert first: IMG_2, then IMG_1.
            rows.add(0, values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection, arguments and sort order are ignored; every row is returned with the
            // requested columns, and null where a row lacks a column.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    values[k] = row.get(projection[k]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same image type.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
