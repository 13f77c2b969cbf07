/*
 * Drives the consultation screens under Robolectric against a local HospitalBackend that is
 * started before each test and stopped after it, with the IM state reset through ChatJobsTest
 * before each test. Each test builds an activity and uses waitUntil until the asynchronous loads
 * show their text. It then taps rows found by their text and checks the intents the screens start
 * or the records the back end holds afterwards. IM messages are pushed in with
 * MsgService.receiveMessage so the tests can check the lists' previews and unread badges. The
 * unpaidOrders helper is shared by both order tests and returns the unpaid tab only once it has
 * loaded.
 */
package com.zy.wenzhen.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.ConsultationActivity;
import com.zy.wenzhen.activities.ConsultationHistoryActivity;
import com.zy.wenzhen.activities.ConsultationOrderActivity;
import com.zy.wenzhen.activities.DepartmentDoctorActivity;
import com.zy.wenzhen.activities.DoctorInfoActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.MainActivity;
import com.zy.wenzhen.activities.MyApplyActivity;
import com.zy.wenzhen.activities.MyDoctorActivity;
import com.zy.wenzhen.activities.WenZhenServiceActivity;
import com.zy.wenzhen.fragments.OrderStatusWaitPayFragment;
import com.zy.wenzhen.fragments.ConsultationFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.HospitalBackend;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.zy.hospital.patient.TestSupport.confirmDialog;
import static com.zy.hospital.patient.TestSupport.find;
import static com.zy.hospital.patient.TestSupport.grantRequestedPermissions;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.openStarted;
import static com.zy.hospital.patient.TestSupport.personalTab;
import static com.zy.hospital.patient.TestSupport.tap;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consultation jobs C9-C14: lists of consultations, doctors, applications and orders against the back end. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationJobsTest {

    /**
     * Order number that unpaidOrders waits for in the unpaid tab; the cancel and pay tests then
     * wait for it to leave the tab and read its status from the back end.
     */
    private static final String UNPAID = "WZ202503050001";

    @Before
    public void setUp() {
        // The back end must be running before any activity is built, because the screens under
        // test load from it as soon as they are created.
        HospitalBackend.start();
        // Clears IM state left over from an earlier test, so messages, logins and unread counts do
        // not carry from one test to the next.
        ChatJobsTest.resetIm();
    }

    @After
    public void tearDown() {
        // Turns the forced Alipay success off again, so a test that switched it on cannot make a
        // later test's payment succeed.
        PayTask.setPaidForTest(false);
        HospitalBackend.stop();
    }

    /** The list row that shows this text (the nearest clickable view holding it). */
    private static View row(View root, String text) {
        // Starts at the view that shows the text and climbs through its parents to the first view
        // with a click listener, which is the list row; if the text view itself has a listener, it
        // is returned as is. Precondition: some ancestor of the text must be clickable.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Looks only at the activity's top-level support fragments, not at child fragments. A subclass
     * of type also matches, and the first match is returned; if nothing matches, the test fails
     * with an AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** C9: current consultations with unread counts and the doctor's new message from IM; a tap opens the chat. */
    @Test
    public void currentConsultations() {
        // Logs in to both the app and IM, so the list can load and the IM unread counts are
        // applied to it.
        ChatJobsTest.logInWithIm();
        // One message from the doctor's IM account arrives before the screen opens, so the row's
        // unread badge is expected to read 1.
        MsgService.receiveMessage(MessageBuilder.createTextMessage("d_101", SessionTypeEnum.P2P, "化验单出来了吗？"), "李明");
        WenZhenServiceActivity service = Robolectric.buildActivity(WenZhenServiceActivity.class).setup().get();
        View list = service.findViewById(R.id.pager);
        // The condition checks both parts again on every poll: the row must be shown, and its
        // badge must hold exactly one text, "1".
        waitUntil(() -> texts(list).contains("李明")
                && texts(row(list, "李明").findViewById(R.id.unread_message_tip)).equals(Arrays.asList("1")));

        // A second message arrives while the screen is open, so the row must update live: the
        // preview becomes the new text and the badge goes from 1 to 2.
        MsgService.receiveMessage(MessageBuilder.createTextMessage("d_101", SessionTypeEnum.P2P, "今天血压多少？"), "李明");
        waitUntil(() -> texts(list).contains("今天血压多少？"));
        assertEquals(Arrays.asList("2"), texts(row(list, "李明").findViewById(R.id.unread_message_tip)));
        tap(list, "李明");
        // The chat intent carries the doctor's IM account and the consultation's treatment id
        // taken from the tapped row.
        Intent chat = nextStarted(service, ConsultationActivity.class);
        assertEquals("d_101", chat.getStringExtra("account"));
        assertEquals("5001", chat.getStringExtra("treatment_id"));
    }

    /** C9: logged in to the app but not to IM, a tap opens no chat and asks for a new login. */
    @Test
    public void currentConsultationsNeedTheLogins() {
        // Logs in to the app only, without IM, which is the case this test covers.
        login("13800000000");
        WenZhenServiceActivity service = Robolectric.buildActivity(WenZhenServiceActivity.class).setup().get();
        waitUntil(() -> texts(service).contains("李明"));
        tap(service.findViewById(R.id.pager), "李明");
        // The toast asks for a new login; after it, no activity at all may have been started.
        waitUntil(() -> "登录已失效，请重新登录".equals(lastToast()));
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    /** C10: the history tab lists finished consultations; a tap shows that consultation's chat record, its chat (C8) once ended. */
    @Test
    public void consultationHistoryAndItsChatRecord() {
        // Opens a chat and sends one message, so the consultation ended below has a record that
        // includes a message from this test.
        ConsultationActivity chat = ChatJobsTest.openChat();
        ((EditText) chat.findViewById(R.id.edit_text_message)).setText("降压药吃完了，还要继续吃吗？");
        chat.findViewById(R.id.button_send_message).performClick();
        waitUntil(() -> texts(chat).contains("降压药吃完了，还要继续吃吗？"));
        // Ends consultation 5001 on the back end through the handle that start() returns, so it is
        // listed as finished.
        HospitalBackend.start().endConsultation(5001);
        WenZhenServiceActivity service = Robolectric.buildActivity(WenZhenServiceActivity.class).setup().get();
        ((ViewPager) service.findViewById(R.id.pager)).setCurrentItem(1);
        waitUntil(() -> texts(service).contains("赵强"));
        tap(service.findViewById(R.id.pager), "赵强");

        // openStarted builds the activity that the tap started, so the record screen really runs.
        ConsultationHistoryActivity record = openStarted(service, ConsultationHistoryActivity.class);
        waitUntil(() -> texts(record).contains("建议到医院做血常规和腹部B超，已为您开具处方。"));
        List<String> shown = texts(record);
        // Comparing indexes checks that the record keeps the messages in order, with each question
        // shown before its reply.
        assertTrue(shown.indexOf("医生您好，右下腹隐痛三天了。") < shown.indexOf("有没有发热、恶心？"));
        assertTrue(shown.indexOf("没有发热，偶尔恶心。") < shown.indexOf("建议到医院做血常规和腹部B超，已为您开具处方。"));
        assertEquals("赵强", record.getTitle().toString());

        // For the consultation ended in this test, the record must show the message sent above and
        // must not show the text asserted absent below.
        tap(service.findViewById(R.id.pager), "李明");
        ConsultationHistoryActivity chatRecord = openStarted(service, ConsultationHistoryActivity.class);
        waitUntil(() -> texts(chatRecord).contains("降压药吃完了，还要继续吃吗？"));
        assertFalse(texts(chatRecord).contains("请坚持服药，每天早晚各测一次血压。"));
    }

    /** C11: my signed doctors (not those applied for); a tap opens the doctor; the sync menu syncs past visits. */
    @Test
    public void mySignedDoctorsAndSync() {
        login("13800000000");
        MyDoctorActivity doctors = Robolectric.buildActivity(MyDoctorActivity.class).setup().get();
        waitUntil(() -> texts(doctors).contains("李明"));
        // Only signed doctors are listed, so a doctor who has only been applied for must be
        // missing.
        assertFalse(texts(doctors).contains("孙磊"));
        tap(doctors.findViewById(R.id.my_doctor_container), "李明");
        // The doctor's id reaches the started screen in FROM_MY_DOCTOR_LIST; getIntExtra's default
        // of 0 would reveal a missing extra.
        assertEquals(101, shadowOf(doctors).getNextStartedActivity().getIntExtra("FROM_MY_DOCTOR_LIST", 0));

        // The add menu item starts the sync; the toast reports how many visit records were synced,
        // which is 1 with this back end's data.
        shadowOf(doctors).clickMenuItem(R.id.add);
        waitUntil(() -> "已同步1条就诊记录".equals(lastToast()));
    }

    /** C12: 我的申请 in 我的 (after a login when logged out) lists my sign applications with their states; a tap opens the doctor. */
    @Test
    public void mySignApplications() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test starts logged out; grantRequestedPermissions answers the permission requests
        // that MainActivity makes when it starts.
        grantRequestedPermissions(main);
        View row = personalTab(main).getView().findViewById(R.id.my_apply_layout);
        // While logged out, a tap on the row first starts LoginActivity.
        row.performClick();
        Intent toLogin = nextStarted(main, LoginActivity.class);
        login("13800000000");
        // After logging in, the test hands RESULT_OK back for the login request, as LoginActivity
        // would; the screen then moves on to MyApplyActivity.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        nextStarted(main, MyApplyActivity.class);

        // A second tap, now logged in, opens the applications list directly.
        row.performClick();
        MyApplyActivity applies = openStarted(main, MyApplyActivity.class);
        waitUntil(() -> texts(applies).contains("孙磊"));
        List<String> shown = texts(applies);
        // All three application states must appear in the list.
        assertTrue(shown.containsAll(Arrays.asList("医生审核中", "已签约", "被拒绝")));
        tap(applies.findViewById(R.id.my_apply_container), "孙磊");
        Intent info = nextStarted(applies, DoctorInfoActivity.class);
        // The applied-for doctor's id travels in the same extra that the signed-doctor list uses.
        assertEquals(106, info.getIntExtra("FROM_MY_DOCTOR_LIST", 0));
    }

    /** The unpaid orders tab, opened as the booking screen's "unpaid order" dialog opens it. */
    private static View unpaidOrders() {
        login("13800000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultationOrderActivity.class)
                .putExtra("waitPayConsultations", 1);
        ConsultationOrderActivity orders = Robolectric.buildActivity(ConsultationOrderActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.consultation_order_vp)).getCurrentItem());
        View tab = fragment(orders, OrderStatusWaitPayFragment.class).getView();
        // Waits for the unpaid order and its price to be shown before returning the tab, so
        // callers can click its buttons straight away.
        waitUntil(() -> texts(tab).contains(UNPAID));
        assertTrue(texts(tab).contains("￥40.00"));
        return tab;
    }

    /** C13: an unpaid consultation order is cancelled after confirming; the server holds it cancelled. */
    @Test
    public void cancelAnUnpaidConsultationOrder() {
        View tab = unpaidOrders();
        // findViewById returns the first cancel button in the tab.
        tab.findViewById(R.id.cancel_order).performClick();
        confirmDialog();

        // Both conditions must hold together: the success toast is shown and the order number has
        // left the tab.
        waitUntil(() -> "取消订单成功".equals(lastToast()) && !texts(tab).contains(UNPAID));
        // On the back end, the order's status must be -3 after the cancel.
        assertEquals(-3, HospitalBackend.start().order(UNPAID).get("status").getAsInt());
    }

    /** C13: an unpaid consultation order is paid with Alipay; the app confirms it with the server. */
    @Test
    public void payAnUnpaidConsultationOrder() {
        // Set before paying, so that the Alipay call reports success.
        PayTask.setPaidForTest(true);
        View tab = unpaidOrders();
        tab.findViewById(R.id.pay).performClick();
        // The pay button opens a sheet; it is the latest dialog, and inside it the test picks
        // Alipay and then the pay button.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.radioButton_zfb).performClick();
        sheet.findViewById(R.id.btn_pay_orders).performClick();

        waitUntil(() -> {
            // Each poll moves the main looper's clock forward by one second, so work posted with a
            // delay on the main thread gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "支付成功".equals(lastToast());
        });
        // On the back end, status 1 is expected after payment, and then the order must leave the
        // unpaid tab.
        assertEquals(1, HospitalBackend.start().order(UNPAID).get("status").getAsInt());
        waitUntil(() -> !texts(tab).contains(UNPAID));
    }

    /** C14: the doctors of a department, started with the extras its callers pass; a tap opens the doctor. */
    @Test
    public void doctorsOfADepartment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentDoctorActivity.class)
                .putExtra("departmentName", "内科").putExtra("gridView", 1);
        DepartmentDoctorActivity department = Robolectric.buildActivity(DepartmentDoctorActivity.class, intent).setup().get();
        waitUntil(() -> texts(department).containsAll(Arrays.asList("李明", "孙磊")));
        // A doctor who is not in this department's list must be missing.
        assertFalse(texts(department).contains("赵强"));
        assertEquals("内科", department.getSupportActionBar().getTitle().toString());

        tap(department.findViewById(R.id.department_doctor_list), "孙磊");
        // The doctor screen is started for a result here, so the test reads the next intent
        // started for a result.
        assertEquals(106, shadowOf(department).getNextStartedActivityForResult().intent.getIntExtra("FROM_MY_DOCTOR_LIST", 0));
    }

    /** C9: a doctor's message that comes while the current consultations could not load (no network) does not crash the screen. */
    @Test
    public void messageWhileCurrentConsultationsFailToLoad() {
        ChatJobsTest.logInWithIm();
        // Stopping the back end after the IM login makes the consultation list's load fail while
        // IM keeps working.
        HospitalBackend.stop();
        WenZhenServiceActivity service = Robolectric.buildActivity(WenZhenServiceActivity.class).setup().get();
        // Waits until the ConsultationFragment has a view and its refresh indicator has stopped,
        // meaning the failed load is over. The condition stays false while that fragment or its
        // view is missing.
        waitUntil(() -> {
            for (Fragment f : service.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConsultationFragment && f.getView() != null) {
                    return !((SuperRecyclerView) f.getView().findViewById(R.id.recyclerView)).getSwipeToRefresh().isRefreshing();
                }
            }
            return false;
        });
        MsgService.receiveMessage(MessageBuilder.createTextMessage("d_101", SessionTypeEnum.P2P, "化验单出来了吗？"), "李明");
        // Idling the main looper runs the handling of the message before the check that the
        // activity is not finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isFinishing());
    }

    /** C9: opened logged out, the current consultations follow the doctor's new messages once the user logs in. */
    @Test
    public void currentConsultationsFollowMessagesAfterALogin() {
        // The screen is built before any login, and the logins follow; the list must then load and
        // keep up with IM without the activity being rebuilt.
        WenZhenServiceActivity service = Robolectric.buildActivity(WenZhenServiceActivity.class).setup().get();
        ChatJobsTest.logInWithIm();
        View list = service.findViewById(R.id.pager);
        waitUntil(() -> texts(list).contains("李明"));
        MsgService.receiveMessage(MessageBuilder.createTextMessage("d_101", SessionTypeEnum.P2P, "今天血压多少？"), "李明");
        // The preview and a badge of exactly 1 must both show for the single message that arrived
        // after the login.
        waitUntil(() -> texts(list).contains("今天血压多少？")
                && texts(row(list, "李明").findViewById(R.id.unread_message_tip)).equals(Arrays.asList("1")));
    }
}
