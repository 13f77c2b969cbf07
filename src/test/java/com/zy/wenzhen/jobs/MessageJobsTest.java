/*
 * Robolectric tests for the message screens, each run against a HospitalBackend that is started
 * before and stopped after every test. The tests drive MainActivity's 消息 tab, the ReminderActivity
 * lists opened by a "mode" extra, and the dialog for a doctor's request to see records. Two
 * helpers do the shared work: reminders builds a list and waits for its rows to load, and
 * openDetail finds a row by its text and taps its detail link. Results are read from the screens,
 * from the intents that get started, from toasts, and from the back-end's recordApplies table.
 */
package com.zy.wenzhen.jobs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.ConsultationOrderActivity;
import com.zy.wenzhen.activities.DoctorInfoActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.MainActivity;
import com.zy.wenzhen.activities.ReminderActivity;
import com.zy.wenzhen.activities.SettingActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.activities.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.HospitalBackend;

import java.util.Arrays;

import static com.zy.hospital.patient.TestSupport.click;
import static com.zy.hospital.patient.TestSupport.confirmDialog;
import static com.zy.hospital.patient.TestSupport.grantRequestedPermissions;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.open;
import static com.zy.hospital.patient.TestSupport.text;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Message jobs (M): the 消息 tab, the reminder lists and the doctor's request to see records. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Before
    public void setUp() {
        // Each test gets a fresh back-end, so data written by one test, such as an approved
        // request, does not carry over to the next.
        HospitalBackend.start();
    }

    @After
    public void tearDown() {
        HospitalBackend.stop();
    }

    /** The reminder list the 消息 tab's row opens with that mode, once its rows have loaded. */
    private static ReminderActivity reminders(String mode, String firstText) {
        ReminderActivity list = Robolectric.buildActivity(ReminderActivity.class,
                new Intent().putExtra("mode", mode)).setup().get();
        // The rows arrive from the back-end after setup returns, so the list is handed back only
        // once the given text is on screen.
        waitUntil(() -> texts(list).contains(firstText));
        return list;
    }

    /** Taps 查看详情 of the row that shows that text; returns what it started. */
    private static Intent openDetail(ReminderActivity list, String text) {
        // The SuperRecyclerView wraps a plain RecyclerView, and the RecyclerView's adapter and
        // view holders are what get searched.
        RecyclerView rows = ((SuperRecyclerView) list.findViewById(R.id.reminder_SRV)).getRecyclerView();
        for (int k = 0; k < rows.getAdapter().getItemCount(); k++) {
            // Rows are only laid out near the visible area, and findViewHolderForAdapterPosition
            // gives null for a row that has no holder. Scrolling to each position and idling the
            // main looper binds row k before it is read.
            rows.scrollToPosition(k);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rows.findViewHolderForAdapterPosition(k).itemView;
            if (texts(row).contains(text)) {
                row.findViewById(R.id.detail_layout).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // The value is null when the tap opens a dialog instead of a screen, as the
                // record-request row does in the approve test.
                return shadowOf(list).getNextStartedActivity();
            }
        }
        // When no row matches, the message lists every text the list shows, so a wrong or missing
        // message is easy to see.
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** M1: the 消息 tab shows the newest message of each type; a row opens its reminder list. */
    @Test
    public void messageOverviewShowsNewestOfEachType() {
        login("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granting at this point answers the runtime permission request MainActivity makes on
        // start, before the tab is used.
        grantRequestedPermissions(main);
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);

        TextView order = main.findViewById(R.id.order_message_txt);
        // Waiting on the order row is enough for all four rows, since the other three are only
        // checked after it has filled in.
        waitUntil(() -> "您向孙磊医生发起的咨询待支付".equals(order.getText().toString()));
        assertEquals("陈静医生暂时无法接受您的签约申请", text(main, R.id.examine_message_txt));
        assertEquals("冬季流感高发，这些预防要点请收好", text(main, R.id.health_message_txt));
        assertEquals("赵强医生申请查看您的病历，是否同意？", text(main, R.id.system_message_txt));

        main.findViewById(R.id.system_remind_layout).performClick();
        Intent next = nextStarted(main, ReminderActivity.class);
        assertEquals("mode_system", next.getStringExtra("mode"));

        // Logged out in 设置 and in again as an account without messages: no row keeps the first account's.
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.logout_layout);
        confirmDialog();
        // Logging out clears the rows on the same MainActivity at once, before any other account
        // logs in.
        assertEquals("暂无消息", text(main, R.id.system_message_txt));
        // Switching to page 0 and back to page 1 is what makes the tab load again for the new
        // account.
        login("13900000000");
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(0);
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        waitUntil(() -> "暂无消息".equals(text(main, R.id.examine_message_txt)));
        // The time text is expected to be empty, not a leftover time from the first account.
        assertEquals(Arrays.asList("暂无消息", "暂无消息", ""), Arrays.asList(text(main, R.id.order_message_txt),
                text(main, R.id.system_message_txt), text(main, R.id.system_time_txt)));
    }

    /** M1: logged out, a message row leads to the login screen. */
    @Test
    public void messageRowNeedsLogin() {
        // No login call happens here, so the tap on a message row has to go to the login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        main.findViewById(R.id.order_remind_layout).performClick();
        nextStarted(main, LoginActivity.class);
    }

    /** M2: each reminder list loads its type; a row's 查看详情 opens what that message is about. */
    @Test
    public void reminderListsOpenEachItemsAction() {
        login("13800000000");
        Intent order = openDetail(reminders("mode_order", "您向孙磊医生发起的咨询待支付"), "您向孙磊医生发起的咨询待支付");
        assertEquals(ConsultationOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("waitPayConsultations", 0));

        // The wait uses one examine message to know that the list has loaded. The row that gets
        // tapped is a different one, an accepted signing, which opens the doctor's page.
        Intent examine = openDetail(reminders("mode_examine", "陈静医生暂时无法接受您的签约申请"), "李明医生已同意您的签约申请");
        assertEquals(DoctorInfoActivity.class.getName(), examine.getComponent().getClassName());
        assertEquals(101, examine.getIntExtra("FROM_MY_DOCTOR_LIST", 0));

        ReminderActivity health = reminders("mode_health", "冬季流感高发，这些预防要点请收好");
        Intent news = openDetail(health, "冬季流感高发，这些预防要点请收好");
        assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
        // For a news row, the page address is built from the back-end base and the message's uid,
        // which is 1 here.
        assertEquals(HospitalBackend.BASE + "/bm/h5/news?uid=1", news.getStringExtra("WEB_URL"));
        // The same health list is used again, because openDetail searches from the top on each
        // call.
        Intent claim = openDetail(health, "您的住院费用已报销1280.00元");
        assertEquals(WebPageActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals("file:///android_asset/widget/html/detailsOfInpatientCompensationRecords.html", claim.getStringExtra("startUrl"));
        // The uid is passed as the string "7002", not as a number.
        assertEquals("7002", claim.getStringExtra("uid"));

        Intent notice = openDetail(reminders("mode_system", "平台将于周日凌晨进行系统维护"), "平台将于周日凌晨进行系统维护");
        assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("系统公告", notice.getStringExtra("ACTIVITY_TITLE"));
    }

    /** M3: the doctor's request in 系统消息 is approved with 同意; a second answer is refused as already handled. */
    @Test
    public void approveDoctorRequestToSeeRecords() {
        login("13800000000");
        ReminderActivity system = reminders("mode_system", "赵强医生申请查看您的病历，是否同意？");
        // Here the tap opens a confirm dialog instead of a screen, so the returned intent is
        // ignored.
        openDetail(system, "赵强医生申请查看您的病历，是否同意？");
        confirmDialog();
        waitUntil(() -> "操作成功".equals(lastToast()));
        // Status 1 is what the back-end stores once the request has been approved.
        assertEquals(1, apply9001().getAsJsonObject().get("status").getAsInt());

        openDetail(system, "赵强医生申请查看您的病历，是否同意？");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The back-end refuses a second answer to a request that has already been handled, so
        // pressing the negative button leaves the status at 1.
        waitUntil(() -> "该申请已处理".equals(lastToast()));
        assertEquals(1, apply9001().getAsJsonObject().get("status").getAsInt());
    }

    /**
     * Reads the first row of the back-end's recordApplies table, which is the request that the
     * approve test answers.
     */
    private static JsonElement apply9001() {
        return HospitalBackend.start().table("recordApplies").get(0);
    }
}
