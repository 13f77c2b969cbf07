/*
 * Robolectric tests that drive the transfer and deposit-order screens against HospitalBackend,
 * which is started before each test and stopped after it. The test account is logged in before
 * each test. The tests change the back end's data through the object that HospitalBackend.start()
 * returns: they set order deadlines and send a pay notification. Through the same object they read
 * an order's payStatus back after acting on the screens. Time-based steps advance the main
 * looper's clock with idleFor instead of sleeping.
 */
package com.zy.zhuanzhen.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.zy.wenzhen.R;
import com.zy.zhuanzhen.activity.DepositOrderListActivity;
import com.zy.zhuanzhen.activity.TransferTreatmentActivity;
import com.zy.zhuanzhen.activity.WatchTransferPictureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.confirmDialog;
import static com.zy.hospital.patient.TestSupport.grantRequestedPermissions;
import static com.zy.hospital.patient.TestSupport.idle;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.openStarted;
import static com.zy.hospital.patient.TestSupport.tap;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitShows;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfer treatment jobs (ZZ): each runs through the app's own screens against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    /**
     * Starts the back end first and only then logs in the test account, so each test opens its
     * screens with a running server and a logged-in user.
     */
    @Before
    public void setUp() {
        HospitalBackend.start();
        login("13800000000");
    }

    /**
     * Resets the paid flag that payDepositWithAlipay sets to true, so a later test does not see
     * its payments succeed, and then stops the back end.
     */
    @After
    public void tearDown() {
        PayTask.setPaidForTest(false);
        HospitalBackend.stop();
    }

    /**
     * Drives a new TransferTreatmentActivity with an empty intent through Robolectric's setup,
     * which takes it from create to resume, and returns the live instance.
     */
    private static TransferTreatmentActivity transfers() {
        return Robolectric.buildActivity(TransferTreatmentActivity.class, new Intent()).setup().get();
    }

    /** The deposit orders screen and the view of its tab for that pay status (-1 all, 0 unpaid, 1 paid, 2 expired, 3 refund). */
    private static View depositTab(DepositOrderListActivity deposits, int status) {
        for (Fragment fragment : deposits.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("EXTRA_STATUS") == status) {
                return fragment.getView();
            }
        }
        // Failing here with the status in the message points a broken test at the missing tab
        // rather than at a later null view.
        throw new AssertionError("no tab for status " + status);
    }

    /** ZZ1: current transfers (confirmed) and history (transferred in, refused), each on its tab. */
    @Test
    public void currentAndHistoryTransfers() {
        TransferTreatmentActivity screen = transfers();
        View current = screen.findViewById(R.id.current_recycler_view);
        View history = screen.findViewById(R.id.history_recycler_view);
        // The current tab must show the confirmed transfer ZZ202503010001 with its patient,
        // hospital and 500元, and also ZZ202412150001 with its 支付担保金 button.
        waitShows(current, t -> t.containsAll(Arrays.asList("转诊单号：ZZ202503010001", "已确认", "张三", "西安市第一医院", "500元",
                "转诊单号：ZZ202412150001", "支付担保金")));
        // ZZ202501100001 is already transferred in, so it belongs only to the history list checked
        // below.
        assertFalse(texts(current).contains("转诊单号：ZZ202501100001"));
        // Tapping the deposit button has to start the deposit order list; nextStarted checks that
        // the next started activity is of that class.
        tap(current, "支付担保金");
        nextStarted(screen, DepositOrderListActivity.class);

        ((TabLayout) screen.findViewById(R.id.transfer_tab_layout)).getTabAt(1).select();
        waitShows(history, t -> t.containsAll(Arrays.asList("转诊单号：ZZ202501100001", "已转入", "转诊单号：ZZ202412010001", "已拒绝", "无")));
        assertEquals(View.GONE, current.getVisibility());
    }

    /** ZZ2: a transfer row shows its form picture; a long press offers 保存到手机, which writes it once storage is granted. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore's insertImage decodes the saved file
    public void viewAndSaveTransferForm() {
        TransferTreatmentActivity screen = transfers();
        View current = screen.findViewById(R.id.current_recycler_view);
        waitShows(current, t -> t.contains("转诊单号：ZZ202503010001"));
        tap(current, "转诊单号：ZZ202503010001");
        WatchTransferPictureActivity picture = openStarted(screen, WatchTransferPictureActivity.class);
        ImageView image = picture.findViewById(R.id.watch_image_view);
        // Polls until the view holds a BitmapDrawable 300 pixels wide, so the long press below
        // acts on the loaded picture.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 300);

        // Marks external storage as mounted, because the save path checked at the end lies under
        // the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only ACTION_DOWN is sent and no ACTION_UP. Advancing the looper by one second then
        // passes Android's long-press timeout, which opens the dialog with 保存到手机.
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到手机");
        // The storage permission is granted only after 保存到手机 is tapped, so the toast and the file
        // are checked after the grant.
        assertTrue(grantRequestedPermissions(picture));
        assertEquals("图片保存成功", lastToast());
        // File.length() is 0 for a file that does not exist, so a positive length proves the
        // picture was written to transfer/1.jpg.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "com.zy.hospital.patient/transfer/1.jpg").length() > 0);
    }

    /** ZZ3: deposit orders by status; the unpaid one counts down to its deadline, expired and paid ones say so. */
    @Test
    public void depositOrdersByStatus() {
        DepositOrderListActivity deposits = Robolectric.buildActivity(DepositOrderListActivity.class, new Intent()).setup().get();
        View all = depositTab(deposits, -1);
        waitShows(all, t -> t.containsAll(Arrays.asList("订单号：DB202503010001", "李明", "西安市第一医院", "500元", "支付",
                "订单号：DB202412150001", "已过期")));
        // After two seconds of looper time the unpaid order shows a countdown. The pattern accepts
        // 22 or 23 hours, for example 23小时59分58秒. The assertion message lists every text on the
        // tab if none matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(texts(all).toString(), texts(all).stream().anyMatch(x -> x.matches("2[23]小时\\d+分\\d+秒")));

        // Each status tab holds only its own orders. The unpaid DB202503010001 appears on tab 0
        // and not on the expired tab 2. DB202412150001 appears only on the expired tab.
        waitShows(depositTab(deposits, 0), t -> t.contains("订单号：DB202503010001") && !t.contains("订单号：DB202412150001"));
        waitShows(depositTab(deposits, 1), t -> t.contains("订单号：DB202501100001") && t.contains("已支付"));
        waitShows(depositTab(deposits, 2), t -> t.contains("订单号：DB202412150001") && !t.contains("订单号：DB202503010001"));
    }

    /** ZZ3: two unpaid deposits whose deadlines pass 40 s apart leave the 待支付 tab in turn. */
    @Test
    public void unpaidDepositsLeaveAtTheirDeadlines() {
        // Deadlines are set 20 s and 60 s after the current wall-clock time, 40 s apart, which
        // turns both orders unpaid for this test.
        HospitalBackend.start().setOrderOverTime("DB202503010001", System.currentTimeMillis() + 20_000);
        HospitalBackend.start().setOrderOverTime("DB202412150001", System.currentTimeMillis() + 60_000);
        DepositOrderListActivity deposits = Robolectric.buildActivity(DepositOrderListActivity.class, new Intent()).setup().get();
        View unpaid = depositTab(deposits, 0);
        waitShows(unpaid, t -> t.contains("订单号：DB202503010001") && t.contains("订单号：DB202412150001"));

        // After 30 s the first deadline (20 s) has passed and the second (60 s) has not. After a
        // further 40 s, 70 s in all, the second has passed as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(texts(unpaid).contains("订单号：DB202503010001"));
        assertTrue(texts(unpaid).contains("订单号：DB202412150001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(texts(unpaid).contains("订单号：DB202412150001"));
    }

    /** ZZ3: turning the phone rebuilds the tabs, which reload their first page. */
    @Test
    public void depositOrdersSurviveRotation() {
        ActivityController<DepositOrderListActivity> controller =
                Robolectric.buildActivity(DepositOrderListActivity.class, new Intent()).setup();
        waitShows(depositTab(controller.get(), -1), t -> t.contains("订单号：DB202503010001"));

        // recreate() replaces the activity instance, so depositTab is called again on
        // controller.get() rather than reusing the old view.
        controller.recreate();
        waitShows(depositTab(controller.get(), -1), t -> t.contains("订单号：DB202503010001") && t.contains("订单号：DB202412150001"));
    }

    /** ZZ4: paying a deposit offers the server's pay types; Alipay pays it and the unpaid tab drops it. */
    @Test
    public void payDepositWithAlipay() {
        DepositOrderListActivity deposits = Robolectric.buildActivity(DepositOrderListActivity.class, new Intent()).setup().get();
        View unpaid = depositTab(deposits, 0);
        waitShows(unpaid, t -> t.contains("支付"));

        // Makes PayTask report a successful Alipay payment; tearDown turns this off again.
        PayTask.setPaidForTest(true);
        tap(unpaid, "支付");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A visible WeChat option shows that the dialog offers the pay types the server returned,
        // not just the one used here.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.radioButton_wechat).getVisibility());
        dialog.findViewById(R.id.radioButton_zfb).performClick();
        dialog.findViewById(R.id.btn_pay_orders).performClick();

        waitUntil(() -> "支付成功".equals(lastToast()));
        // payStatus 1 is paid, the same code the paid tab uses.
        assertEquals(1, HospitalBackend.start().order("DB202503010001").get("payStatus").getAsInt());
        waitShows(unpaid, t -> !t.contains("订单号：DB202503010001"));
    }

    /** ZZ4: paying a deposit with WeChat (preselected) needs the WeChat app, which is not installed here. */
    @Test
    public void payDepositWithWeChatNeedsWeChat() {
        DepositOrderListActivity deposits = Robolectric.buildActivity(DepositOrderListActivity.class, new Intent()).setup().get();
        View unpaid = depositTab(deposits, 0);
        waitShows(unpaid, t -> t.contains("支付"));
        tap(unpaid, "支付");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        // No radio button is clicked, so the preselected WeChat option is the one paid with.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_orders).performClick();
        waitUntil(() -> "请安装微信后,再进行操作!".equals(lastToast()));
        // The order stays at payStatus 0, unpaid, because the payment never started.
        assertEquals(0, HospitalBackend.start().order("DB202503010001").get("payStatus").getAsInt());
    }

    /** ZZ5: a paid deposit of a confirmed transfer offers 申请退款; 取消 keeps it, 确认 asks the server and drops the row. */
    @Test
    public void applyForDepositRefund() throws Exception {
        // The back end's pay-notify URL is called directly over HTTP to mark DB202503010001 as
        // paid before the screen loads, so it appears on the paid tab.
        HttpURLConnection notify = (HttpURLConnection) new URL(HospitalBackend.BASE
                + "/pay/notify?out_trade_no=DB202503010001").openConnection();
        assertEquals(200, notify.getResponseCode());
        DepositOrderListActivity deposits = Robolectric.buildActivity(DepositOrderListActivity.class, new Intent()).setup().get();
        View paid = depositTab(deposits, 1);
        waitShows(paid, t -> t.contains("申请退款"));

        tap(paid, "申请退款");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the request. After idle() runs the pending work, the order
        // must still be paid (status 1).
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, HospitalBackend.start().order("DB202503010001").get("payStatus").getAsInt());

        // The second tap opens the confirmation again, and confirmDialog accepts it this time.
        tap(paid, "申请退款");
        confirmDialog();
        waitUntil(() -> "申请退款成功，请在退款列表中查看退款状态".equals(lastToast()));
        // Status 3 is the refund code, and the paid tab then drops the row.
        assertEquals(3, HospitalBackend.start().order("DB202503010001").get("payStatus").getAsInt());
        waitShows(paid, t -> !t.contains("订单号：DB202503010001"));
    }
}
