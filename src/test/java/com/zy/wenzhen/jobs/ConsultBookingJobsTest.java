/*
 * Drives the online consultation screens under Robolectric: doctor lists filtered by city,
 * hospital and department; name search and its history; QR scanning; profile sign states; signing
 * applications; booking that is paid with Alipay or free; and the payment result screen. setUp
 * starts the backend. tearDown switches the Alipay test flag back off before stopping the backend,
 * so a test that enables paying cannot affect the next one. Screens are built with the intents
 * their callers use and driven by clicks or by tapping visible text. Outcomes are checked by
 * polling shown texts, the last toast, the next started intent, or backend tables read through
 * HospitalBackend.start(). The private helpers doctorInfo, search, book and consultation hold the
 * steps that several tests share.
 */
package com.zy.wenzhen.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.ConsultationActivity;
import com.zy.wenzhen.activities.ConsultationOrderActivity;
import com.zy.wenzhen.activities.CustomScanActivity;
import com.zy.wenzhen.activities.DoctorInfoActivity;
import com.zy.wenzhen.activities.FindDoctorActivity;
import com.zy.wenzhen.activities.FindExpertsInfoActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.PayConsultationsActivity;
import com.zy.wenzhen.activities.PaySuccessActivity;
import com.zy.wenzhen.activities.ScanCodeErrorActivity;
import com.zy.wenzhen.activities.SubmitApplyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.closeBeforeAnswers;
import static com.zy.hospital.patient.TestSupport.confirmDialog;
import static com.zy.hospital.patient.TestSupport.grantRequestedPermissions;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.openStarted;
import static com.zy.hospital.patient.TestSupport.tap;
import static com.zy.hospital.patient.TestSupport.text;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online consultation jobs C1-C7: find a doctor, the profile, signing, booking and paying, then the chat. */
@RunWith(RobolectricTestRunner.class)
public class ConsultBookingJobsTest {

    @Before
    public void setUp() {
        HospitalBackend.start();
    }

    @After
    public void tearDown() {
        // Puts Alipay back to its default of not paying, which cancelledAlipayLeavesOrderUnpaid
        // relies on.
        PayTask.setPaidForTest(false);
        HospitalBackend.stop();
    }

    // ---- helpers of this group -------------------------------------------------------------

    private static DoctorInfoActivity doctorInfo(int doctorId) {
        // The doctor id goes in the FROM_MY_DOCTOR_LIST extra.
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class,
                new Intent().putExtra("FROM_MY_DOCTOR_LIST", doctorId)).setup().get();
        // Returns only after the name field is filled, so callers see a loaded profile. For an
        // unknown id this wait would not end, which is why doctorProfileSignStatuses builds that
        // case itself.
        waitUntil(() -> !text(info, R.id.doctor_name_text).isEmpty());
        return info;
    }

    private static FindExpertsInfoActivity search(FindExpertsInfoActivity experts, String name) {
        ((EditText) experts.findViewById(R.id.search_edit_view)).setText(name);
        // The search runs on clicking search_view, not while typing. Results arrive later, so
        // callers poll for them, while input checks show their toast at once.
        experts.findViewById(R.id.search_view).performClick();
        return experts;
    }

    /** The booking screen as DoctorInfo's 图文咨询 opens it, with the request typed and submitted. */
    private static PayConsultationsActivity book(int doctorId, String request) {
        // Waits for the doctor's name so the order form is loaded before the request is typed.
        PayConsultationsActivity pay = Robolectric.buildActivity(PayConsultationsActivity.class,
                new Intent().putExtra("doctorId", doctorId)).setup().get();
        waitUntil(() -> !text(pay, R.id.orders_doctor_name).isEmpty());
        ((EditText) pay.findViewById(R.id.et_consulation)).setText(request);
        // Returns straight after the click, without waiting for the server's answer. Callers poll
        // for the sheet, toast or next screen that follows.
        pay.findViewById(R.id.btn_submit_order).performClick();
        return pay;
    }

    private static JsonObject consultation(int doctorId, int status) {
        // Returns the first consultations row matching both doctor and status, or null when none
        // matches. A caller that reads from the result then fails with a NullPointerException
        // rather than an assertion message.
        for (JsonElement c : HospitalBackend.start().table("consultations")) {
            JsonObject o = c.getAsJsonObject();
            if (o.get("doctorId").getAsInt() == doctorId && o.get("status").getAsInt() == status) {
                return o;
            }
        }
        return null;
    }

    // ---- C1 find a doctor --------------------------------------------------------------------

    /** C1: the list opens on the city; hospital and department narrow it; a row opens the profile. */
    @Test
    public void findDoctorByAreaHospitalDepartment() {
        // The controller is kept so closeBeforeAnswers can close this screen at the end of the
        // test.
        ActivityController<FindDoctorActivity> screen = Robolectric.buildActivity(FindDoctorActivity.class).setup();
        FindDoctorActivity find = screen.get();
        // The list opens on 西安市 with all hospitals and all departments, showing at least these
        // three doctors.
        waitUntil(() -> texts(find).containsAll(Arrays.asList("西安市", "全部医院", "全部科室", "李明", "王芳", "赵强")));

        // Each filter takes two taps: the current label opens its choices, then a choice is
        // picked.
        tap(find, "全部医院");
        tap(find, "西安市中心医院");
        // Picking the hospital keeps 赵强 and 孙磊 and drops 李明.
        waitUntil(() -> texts(find).containsAll(Arrays.asList("赵强", "孙磊")) && !texts(find).contains("李明"));
        tap(find, "全部科室");
        tap(find, "内科");
        // The department narrows the list within the chosen hospital: 孙磊 stays and 赵强 goes.
        waitUntil(() -> texts(find).contains("孙磊") && !texts(find).contains("赵强"));
        tap(find, "孙磊");
        // Tapping the row starts DoctorInfoActivity with 孙磊's id, 106, in FROM_MY_DOCTOR_LIST.
        assertEquals(106, nextStarted(find, DoctorInfoActivity.class).getIntExtra("FROM_MY_DOCTOR_LIST", 0));

        // Switching the city reloads the list: 陈静 appears and 孙磊 goes.
        tap(find, "西安市");
        tap(find, "咸阳市");
        waitUntil(() -> texts(find).contains("陈静") && !texts(find).contains("孙磊"));

        // Closed while the next city's doctors and hospitals are on their way: no answer reaches it.
        closeBeforeAnswers(screen, ((SuperRecyclerView) find.findViewById(R.id.recycler_view)).getRecyclerView(), "咸阳市", "西安市");
    }

    // ---- C2 search by name -------------------------------------------------------------------

    /** C2: a name search lists the doctor and is kept in the history; next time the history searches again. */
    @Test
    public void searchDoctorsByNameWithHistory() {
        // The card's specialty line is the evidence that the search returned 李明.
        FindExpertsInfoActivity experts = search(Robolectric.buildActivity(FindExpertsInfoActivity.class).setup().get(), "李明");
        waitUntil(() -> texts(experts).contains("擅长：高血压、冠心病、心力衰竭"));
        tap(experts, "李明");
        // Tapping the result opens the profile of doctor 101.
        assertEquals(101, nextStarted(experts, DoctorInfoActivity.class).getIntExtra("FROM_MY_DOCTOR_LIST", 0));

        // A fresh instance already lists 李明 and the clear entry, so the history outlives the
        // screen that recorded it.
        FindExpertsInfoActivity again = Robolectric.buildActivity(FindExpertsInfoActivity.class).setup().get();
        assertTrue(texts(again).containsAll(Arrays.asList("李明", "清除搜索历史")));
        // Tapping a history entry runs the search again, with the same result.
        tap(again, "李明");
        waitUntil(() -> texts(again).contains("擅长：高血压、冠心病、心力衰竭"));

        // The clear is made on one instance and checked on another, so the cleared history must
        // not come back on reopening.
        tap(Robolectric.buildActivity(FindExpertsInfoActivity.class).setup().get(), "清除搜索历史");
        assertFalse(texts(Robolectric.buildActivity(FindExpertsInfoActivity.class).setup().get()).contains("李明"));
    }

    /** C2: an empty or malformed name is refused before asking; a name nobody has finds nothing. */
    @Test
    public void searchChecksTheName() {
        FindExpertsInfoActivity experts = Robolectric.buildActivity(FindExpertsInfoActivity.class).setup().get();
        search(experts, "");
        // The empty name is refused at once, because the toast is asserted without waiting.
        assertEquals("请输入医生姓名", lastToast());
        search(experts, "李1");
        // A name containing a digit is refused at once in the same way.
        assertEquals("请输入正确姓名信息", lastToast());
        search(experts, "王五");
        // A well-formed name with no match needs a server round trip, hence the poll for the
        // toast.
        waitUntil(() -> "未搜索到对应结果".equals(lastToast()));
    }

    // ---- C3 scan -----------------------------------------------------------------------------

    /** C3: 扫一扫 opens the scanner; a doctor's code opens the profile, another URL the error page, text a toast. */
    @Test
    public void scanDoctorQrCode() {
        FindExpertsInfoActivity experts = Robolectric.buildActivity(FindExpertsInfoActivity.class).setup().get();
        // The find_export menu item is 扫一扫. Permissions are granted before the scanner is started.
        shadowOf(experts).clickMenuItem(R.id.find_export);
        grantRequestedPermissions(experts);
        Intent scan = nextStarted(experts, CustomScanActivity.class);

        // The same scan intent is answered four times. A code with type=doctor and an id opens
        // that doctor's profile, here 103.
        shadowOf(experts).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT",
                "https://images.example/DoctorHeader/openWithApp.png?type=doctor&id=103"));
        assertEquals(103, nextStarted(experts, DoctorInfoActivity.class).getIntExtra("FROM_MY_DOCTOR_LIST", 0));
        // The same code without an id is refused with a toast.
        shadowOf(experts).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT",
                "https://images.example/DoctorHeader/openWithApp.png?type=doctor"));
        assertEquals("该二维码无效", lastToast());

        // A URL that is not a doctor code opens the error page, which displays the URL.
        shadowOf(experts).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.org/pay?x=1"));
        ScanCodeErrorActivity error = openStarted(experts, ScanCodeErrorActivity.class);
        assertEquals("https://example.org/pay?x=1", text(error, R.id.tv_url));

        // Plain text is refused with the same toast as the incomplete doctor code.
        shadowOf(experts).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        assertEquals("该二维码无效", lastToast());
    }

    // ---- C4 doctor profile -------------------------------------------------------------------

    /** C4: a signed doctor shows 已签约, the price and 图文咨询, which resumes the running consultation. */
    @Test
    public void doctorProfileOfSignedDoctorEntersConsultation() {
        // The demo user is signed with doctor 101 and has treatment 5001 running, as the
        // assertions below expect.
        login("13800000000");
        DoctorInfoActivity info = doctorInfo(101);
        assertEquals("李明", text(info, R.id.doctor_name_text));
        assertEquals("西安市第一医院", text(info, R.id.doctor_hospital_text));
        assertEquals("已签约", text(info, R.id.btn_is_examine));
        assertEquals("￥30.00/次", text(info, R.id.basic_price));

        // 图文咨询 opens the chat of the running consultation, with d_101 and 5001, rather than a new
        // booking.
        info.findViewById(R.id.img_text_layout).performClick();
        Intent chat = nextStarted(info, ConsultationActivity.class);
        assertEquals("d_101", chat.getStringExtra("account"));
        assertEquals("5001", chat.getStringExtra("treatment_id"));
    }

    /** C4: pending shows 审核中 without a consult entry, unsigned 签约医生; an unknown doctor closes the screen. */
    @Test
    public void doctorProfileSignStatuses() {
        login("13800000000");
        DoctorInfoActivity pending = doctorInfo(106);
        // For doctor 106, pending: the sign button shows 审核中, is disabled, and the consult section
        // is not shown.
        assertEquals("审核中", text(pending, R.id.btn_is_examine));
        assertFalse(pending.findViewById(R.id.btn_is_examine).isEnabled());
        assertFalse(pending.findViewById(R.id.consulation_layout).isShown());
        // Doctor 104 shows 签约医生 again, with the button enabled.
        DoctorInfoActivity refused = doctorInfo(104);
        assertEquals("签约医生", text(refused, R.id.btn_is_examine));
        assertTrue(refused.findViewById(R.id.btn_is_examine).isEnabled());

        // Built by hand because doctorInfo waits for a name that an unknown id, here 999, never
        // gets. The screen finishes with a toast instead.
        DoctorInfoActivity unknown = Robolectric.buildActivity(DoctorInfoActivity.class,
                new Intent().putExtra("FROM_MY_DOCTOR_LIST", 999)).setup().get();
        waitUntil(unknown::isFinishing);
        assertEquals("未查询到该医生信息", lastToast());
    }

    // ---- C5 sign a family doctor ------------------------------------------------------------

    /** C5: 签约医生 opens the application; submitting it sends it to the doctor and the profile shows 审核中. */
    @Test
    public void applyToSignFamilyDoctor() {
        login("13800000000");
        // The controller is kept so newIntent can hand the application's follow-up intent back to
        // this same profile instance.
        ActivityController<DoctorInfoActivity> controller = Robolectric.buildActivity(DoctorInfoActivity.class,
                new Intent().putExtra("FROM_MY_DOCTOR_LIST", 107)).setup();
        DoctorInfoActivity info = controller.get();
        waitUntil(() -> "周敏".equals(text(info, R.id.doctor_name_text)));
        // For an unsigned doctor the button opens the application form.
        info.findViewById(R.id.btn_is_examine).performClick();
        SubmitApplyActivity apply = openStarted(info, SubmitApplyActivity.class);
        ((EditText) apply.findViewById(R.id.submit_apply_explain)).setText("骨折术后康复，申请签约");
        apply.findViewById(R.id.submit_apply_btn).performClick();

        waitUntil(apply::isFinishing);
        // The form finishes and starts DoctorInfoActivity. That intent is delivered as a new
        // intent to the original profile, which must then show 审核中.
        controller.newIntent(nextStarted(apply, DoctorInfoActivity.class));
        assertEquals("审核中", text(info, R.id.btn_is_examine));
        assertEquals("您的申请已经提交给了医生，等待医生审核", lastToast());
        // The new application is the fourth signs row, index 3, with doctor 107, status 0 and the
        // typed explanation.
        JsonObject sign = HospitalBackend.start().table("signs").get(3).getAsJsonObject();
        assertEquals(107, sign.get("doctorId").getAsInt());
        assertEquals(0, sign.get("status").getAsInt());
        assertEquals("骨折术后康复，申请签约", sign.get("applyExplain").getAsString());
    }

    /** C5: logged out, 签约医生 logs in first and then opens this doctor's application; without real name only a notice. */
    @Test
    public void signingNeedsLoginAndRealName() {
        DoctorInfoActivity info = doctorInfo(107);
        // While logged out, the sign button starts the login screen first.
        info.findViewById(R.id.btn_is_examine).performClick();
        Intent loginScreen = nextStarted(info, LoginActivity.class);
        login("13800000000");
        // After logging in with the helper, returning RESULT_OK to the profile makes it open the
        // application for doctor 107 without a second tap.
        shadowOf(info).receiveResult(loginScreen, Activity.RESULT_OK, null);
        assertEquals(107, nextStarted(info, SubmitApplyActivity.class).getIntExtra("doctorId", 0));

        // The second user has no real-name details. The click starts nothing and shows the empty
        // personal info notice.
        login("13900000000");
        DoctorInfoActivity unverified = doctorInfo(107);
        unverified.findViewById(R.id.btn_is_examine).performClick();
        assertNull(shadowOf(unverified).getNextStartedActivity());
        assertEquals(unverified.getString(R.string.empty_personal_info), lastToast());
    }

    // ---- C6 book and pay ---------------------------------------------------------------------

    /** C6: a paid doctor's booking opens the pay sheet; Alipay pays the order and the result screen follows. */
    @Test
    public void bookAndPayConsultationWithAlipay() {
        login("13800000000");
        // Makes Alipay report success for this test only, since tearDown switches it back off.
        PayTask.setPaidForTest(true);
        PayConsultationsActivity pay = book(107, "手腕扭伤后肿胀两天");
        // Doctor 107's price is shown as ￥15.00 on the booking screen.
        assertEquals("￥15.00", text(pay, R.id.orders_money));
        // The pay sheet appears only after the booking answer, hence the poll for a
        // BottomSheetDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.radioButton_zfb).performClick();
        sheet.findViewById(R.id.btn_pay_orders).performClick();

        // Waits until some activity is started, then nextStarted requires it to be the payment
        // result screen.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent result = nextStarted(pay, PaySuccessActivity.class);
        // The order id passed to the result screen is looked up in the backend. After paying it
        // has status 1 and doctor 107.
        JsonObject order = HospitalBackend.start().order(result.getStringExtra("orderId"));
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(107, order.get("doctorId").getAsInt());
        // The result screen also receives the doctor's IM account, d_107.
        assertEquals("d_107", result.getStringExtra("imAccount"));
    }

    /** C6: Alipay cancelled (the pay service's default) leaves the order unpaid and the screen open. */
    @Test
    public void cancelledAlipayLeavesOrderUnpaid() {
        login("13800000000");
        PayConsultationsActivity pay = book(107, "手腕扭伤后肿胀两天");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.radioButton_zfb).performClick();
        sheet.findViewById(R.id.btn_pay_orders).performClick();
        // Waits a fixed second, because a cancelled payment starts nothing and leaves no event to
        // poll for.
        long end = System.nanoTime() + 1_000_000_000L;
        waitUntil(() -> System.nanoTime() > end);

        // No screen was started, and 107's consultation is still present with status 0.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(0, consultation(107, 0).get("status").getAsInt());
    }

    /** C6: the free doctor skips payment and goes straight to the chat of the new consultation. */
    @Test
    public void freeDoctorGoesStraightToChat() {
        login("13800000000");
        // Doctor 102 is free: the amount shows 免费, and the booking screen finishes and opens the
        // chat.
        PayConsultationsActivity pay = book(102, "孩子咳嗽三天");
        assertEquals("免费", text(pay, R.id.orders_money));
        waitUntil(pay::isFinishing);
        Intent chat = nextStarted(pay, ConsultationActivity.class);
        assertEquals("d_102", chat.getStringExtra("account"));
        // The chat's treatment_id is the string form of the treatmentId of 102's consultation with
        // status 1.
        assertEquals(String.valueOf(consultation(102, 1).get("treatmentId").getAsInt()), chat.getStringExtra("treatment_id"));
    }

    /** C6: empty request, a doctor already serving (400) and an unpaid order with the doctor (403). */
    @Test
    public void bookingRefusals() {
        login("13800000000");
        // The empty request is refused at once, without a server call, since the toast is asserted
        // without waiting.
        book(107, "");
        assertEquals("咨询请求信息不能为空", lastToast());

        // Doctor 101 is already serving this user, so the server refuses and the toast arrives
        // later.
        book(101, "血压还是偏高");
        waitUntil(() -> "该医生正在为您服务，请勿重复下单".equals(lastToast()));

        // Doctor 106 has an unpaid order with this user. A shown AlertDialog asks first, and
        // confirming opens the order list with waitPayConsultations set to 1.
        PayConsultationsActivity waiting = book(106, "血糖复查");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();
        assertEquals(1, nextStarted(waiting, ConsultationOrderActivity.class).getIntExtra("waitPayConsultations", 0));
    }

    // ---- C7 payment result -------------------------------------------------------------------

    /** C7: after payment the result screen finds the consultation; its button opens the chat. */
    @Test
    public void paymentResultOpensChat() {
        login("13800000000");
        // Built with d_101 and an order whose consultation is treatment 5001, as the chat intent
        // below expects.
        PaySuccessActivity result = Robolectric.buildActivity(PaySuccessActivity.class, new Intent()
                .putExtra("imAccount", "d_101").putExtra("orderId", "WZ202503010001")).setup().get();
        // Advances the main looper by 500 ms so work posted within that window runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waits until a dialog has been shown and dismissed before the button is pressed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        result.findViewById(R.id.pay_success_btn).performClick();
        Intent chat = nextStarted(result, ConsultationActivity.class);
        assertEquals("d_101", chat.getStringExtra("account"));
        assertEquals("5001", chat.getStringExtra("treatment_id"));
    }

    /** C7: an order the pay service never confirmed ends, after the retries, in the call-service dialog. */
    @Test
    public void unconfirmedPaymentOffersCustomerService() {
        login("13800000000");
        // An order that the pay service never confirmed. After its retries the screen shows an
        // alert whose message is check_order_status.
        PaySuccessActivity result = Robolectric.buildActivity(PaySuccessActivity.class, new Intent()
                .putExtra("imAccount", "d_106").putExtra("orderId", "WZ202503050001")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && result.getString(R.string.check_order_status)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** C1: after the screen is recreated (rotation), the chosen filter still lists its doctors. */
    @Test
    public void findDoctorKeepsFilterAfterRecreate() {
        // The same controller later recreates the activity, as a rotation would.
        ActivityController<FindDoctorActivity> controller = Robolectric.buildActivity(FindDoctorActivity.class).setup();
        FindDoctorActivity find = controller.get();
        waitUntil(() -> texts(find).containsAll(Arrays.asList("李明", "王芳", "赵强")));
        tap(find, "全部医院");
        tap(find, "西安市中心医院");
        waitUntil(() -> texts(find).containsAll(Arrays.asList("赵强", "孙磊")) && !texts(find).contains("李明"));

        // recreate replaces the instance, so the new one must list the chosen hospital's doctors
        // again.
        controller.recreate();
        FindDoctorActivity again = controller.get();
        waitUntil(() -> texts(again).containsAll(Arrays.asList("赵强", "孙磊")) && !texts(again).contains("李明"));
    }
}
