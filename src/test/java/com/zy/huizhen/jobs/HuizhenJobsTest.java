package com.zy.huizhen.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.huizhen.activities.HuizhenConsultationActivity;
import com.zy.huizhen.activities.HuizhenConsultationDetailsActivity;
import com.zy.huizhen.activities.HuizhenConsultationFlowActivity;
import com.zy.huizhen.activities.HuizhenConsultationListActivity;
import com.zy.huizhen.activities.HuizhenDoctorInfoActivity;
import com.zy.huizhen.activities.HuizhenDoctorListActivity;
import com.zy.huizhen.activities.HuizhenDoctorRatingActivity;
import com.zy.huizhen.domain.HuizhenDoctorInfo;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.FindExpertsInfoActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.activities.WebViewActivity;
import com.zy.zhuanzhen.activity.TransferTreatmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.closeBeforeAnswers;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.openStarted;
import static com.zy.hospital.patient.TestSupport.tap;
import static com.zy.hospital.patient.TestSupport.text;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitShows;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Remote consultation jobs (HZ): each runs through the app's own screens against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class HuizhenJobsTest {

    @Before
    public void setUp() {
        HospitalBackend.start();
    }

    @After
    public void tearDown() {
        PayTask.setPaidForTest(false);
        HospitalBackend.stop();
    }

    private static void waitLoaded() {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
    }

    /** The consultation home, as the H5 home page's remoteInquiring event opens it. */
    private static HuizhenConsultationActivity home() {
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        web.sendEvent("remoteInquiring", null);
        shadowOf(Looper.getMainLooper()).idle();
        return openStarted(web, HuizhenConsultationActivity.class);
    }

    /** HZ1: the H5 page's event opens the consultation home, which shows how many doctors consult remotely. */
    @Test
    public void consultationHomeShowsDoctorCount() {
        HuizhenConsultationActivity home = home();
        TextView count = home.findViewById(R.id.doctor_count);
        waitUntil(() -> "4".equals(count.getText().toString()));

        home.findViewById(R.id.apply_button).performClick();
        nextStarted(home, HuizhenDoctorListActivity.class);
    }

    /** HZ1: logged out, 我的会诊 and 我的转诊 lead to the login screen; logged in, to their lists. */
    @Test
    public void consultationHomeEntriesNeedLogin() {
        HuizhenConsultationActivity home = home();
        home.findViewById(R.id.layout_consultation).performClick();
        nextStarted(home, LoginActivity.class);
        home.findViewById(R.id.layout_transfer).performClick();
        nextStarted(home, LoginActivity.class);

        login("13800000000");
        home.findViewById(R.id.layout_consultation).performClick();
        nextStarted(home, HuizhenConsultationListActivity.class);
        home.findViewById(R.id.layout_transfer).performClick();
        nextStarted(home, TransferTreatmentActivity.class);
    }

    /** HZ2: the flow guide shows the index's flow picture; its 使用帮助 opens the help page from staticurl. */
    @Test
    public void flowGuideOpensHelpPage() {
        HuizhenConsultationActivity home = home();
        waitLoaded();
        shadowOf(home).clickMenuItem(R.id.menu_consultation_process);
        HuizhenConsultationFlowActivity flow = openStarted(home, HuizhenConsultationFlowActivity.class);
        assertEquals(HospitalBackend.BASE + "/files/img-consultation-flow.png",
                flow.getIntent().getStringExtra("CONSULTATION_FLOW_URL"));
        waitLoaded();

        shadowOf(flow).clickMenuItem(R.id.readme);
        WebViewActivity help = openStarted(flow, WebViewActivity.class);
        assertEquals(HospitalBackend.BASE + "/ehuizhen/h5/help", help.getIntent().getStringExtra("WEB_URL"));
        assertEquals("使用帮助", help.getSupportActionBar().getTitle());
    }

    /** HZ3: the list opens on the user's city; hospital, department and city filters narrow it; a row opens the profile. */
    @Test
    public void browseDoctorsByAreaHospitalDepartment() {
        ActivityController<HuizhenDoctorListActivity> screen = Robolectric.buildActivity(HuizhenDoctorListActivity.class, new Intent()).setup();
        HuizhenDoctorListActivity list = screen.get();
        waitShows(list, t -> t.containsAll(Arrays.asList("西安市", "全部医院", "全部科室", "李明", "王芳", "孙磊")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse("load-more past the last page keeps the rows without the empty notice", texts(list).contains("暂无医生"));

        tap(list, "全部医院");
        tap(list, "西安市中心医院");
        waitShows(list, t -> t.contains("孙磊") && !t.contains("李明"));
        tap(list, "孙磊");
        Intent profile = nextStarted(list, HuizhenDoctorInfoActivity.class);
        assertEquals(106, profile.getIntExtra("DOCTOR_ID", 0));

        tap(list, "全部科室");
        tap(list, "儿科");
        waitUntil(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        tap(list, "西安市");
        tap(list, "咸阳市");
        waitShows(list, t -> t.containsAll(Arrays.asList("咸阳市", "全部医院", "全部科室", "陈静")) && !t.contains("孙磊"));

        // Closed while the next city's doctors and hospitals are on their way: no answer reaches it.
        closeBeforeAnswers(screen, ((SuperRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView(), "咸阳市", "西安市");
    }

    /** HZ4: search mode 10 finds consultation doctors by name; a row opens the profile. */
    @Test
    public void searchDoctorsByName() {
        FindExpertsInfoActivity search = Robolectric.buildActivity(FindExpertsInfoActivity.class,
                new Intent().putExtra("mode", 10)).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("孙");
        search.findViewById(R.id.search_view).performClick();
        waitShows(search, t -> t.contains("孙磊") && t.contains("西安市中心医院"));

        tap(search, "孙磊");
        assertEquals(106, shadowOf(search).getNextStartedActivity().getIntExtra("DOCTOR_ID", 0));
    }

    /** HZ4: a name no consultation doctor has says so. */
    @Test
    public void searchWithoutMatch() {
        FindExpertsInfoActivity search = Robolectric.buildActivity(FindExpertsInfoActivity.class,
                new Intent().putExtra("mode", 10)).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("张");
        search.findViewById(R.id.search_view).performClick();
        waitUntil(() -> "未搜索到对应结果".equals(lastToast()));
    }

    /** HZ5: the profile shows the doctor from the server; its rating row opens the ratings with the doctor. */
    @Test
    public void doctorProfile() {
        HuizhenDoctorInfoActivity info = Robolectric.buildActivity(HuizhenDoctorInfoActivity.class,
                new Intent().putExtra("DOCTOR_ID", 101)).setup().get();
        waitShows(info, t -> t.containsAll(Arrays.asList("李明", "内科", "主任医师", "西安市第一医院", "￥300", "高血压、冠心病、心力衰竭")));

        info.findViewById(R.id.rating_layout).performClick();
        Intent rating = nextStarted(info, HuizhenDoctorRatingActivity.class);
        assertEquals(101, ((HuizhenDoctorInfo) rating.getParcelableExtra("DOCTOR_INFO")).getId());
    }

    /** HZ6: the ratings screen shows the doctor and the average of each rating item. */
    @Test
    public void doctorRatings() {
        HuizhenDoctorInfoActivity info = Robolectric.buildActivity(HuizhenDoctorInfoActivity.class,
                new Intent().putExtra("DOCTOR_ID", 101)).setup().get();
        waitShows(info, t -> t.contains("李明"));
        info.findViewById(R.id.rating_layout).performClick();
        HuizhenDoctorRatingActivity rating = openStarted(info, HuizhenDoctorRatingActivity.class);

        waitShows(rating, t -> t.containsAll(Arrays.asList("李明", "西安市第一医院", "服务态度", "4.8", "专业水平", "5.0", "响应速度")));
    }

    /** The pay dialog of the unpaid order's 去支付: picks the channel and taps 立即支付. */
    private static void payWith(HuizhenConsultationListActivity orders, int channel) {
        waitShows(orders, t -> t.contains("去支付"));
        tap(orders, "去支付");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(channel).performClick();
        dialog.findViewById(R.id.btn_pay_orders).performClick();
    }

    /** HZ7: my consultations list the active order; paying it with Alipay marks it paid and the list shows 会诊中. */
    @Test
    public void myConsultationsPayWithAlipay() {
        login("13800000000");
        HuizhenConsultationListActivity orders = Robolectric.buildActivity(HuizhenConsultationListActivity.class, new Intent()).setup().get();
        waitShows(orders, t -> t.containsAll(Arrays.asList("李明", "会诊单号：HZ202503010001", "期望时间：工作日上午", "待支付")));
        assertFalse("the finished order is history", texts(orders).contains("孙磊"));

        PayTask.setPaidForTest(true);
        payWith(orders, R.id.radioButton_zfb);
        waitUntil(() -> "支付成功".equals(lastToast()));
        assertEquals(3, HospitalBackend.start().order("HZ202503010001").get("status").getAsInt());
        waitShows(orders, t -> t.contains("会诊中") && !t.contains("去支付"));
    }

    /** HZ7: paying with WeChat needs the WeChat app, which is not installed here; the order stays unpaid. */
    @Test
    public void payWithWeChatNeedsWeChat() {
        login("13800000000");
        HuizhenConsultationListActivity orders = Robolectric.buildActivity(HuizhenConsultationListActivity.class, new Intent()).setup().get();
        payWith(orders, R.id.radioButton_wechat);
        assertEquals("请安装微信后,再进行操作!", lastToast());
        assertEquals(2, HospitalBackend.start().order("HZ202503010001").get("status").getAsInt());
    }

    /** HZ8: a row of my consultations opens its application details; the unfinished one has no end time yet. */
    @Test
    public void consultationDetails() {
        login("13800000000");
        HuizhenConsultationListActivity orders = Robolectric.buildActivity(HuizhenConsultationListActivity.class, new Intent()).setup().get();
        waitShows(orders, t -> t.contains("李明"));
        tap(orders, "李明");
        HuizhenConsultationDetailsActivity details = openStarted(orders, HuizhenConsultationDetailsActivity.class);

        String planned = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
                HospitalBackend.start().order("HZ202503010001").get("planStartTime").getAsLong()));
        assertEquals(Arrays.asList("张三", "男", "13800000000", "赵强", "李明", "高血压合并冠心病，申请专家远程会诊", planned, "无", "未设置", "无"),
                Arrays.asList(text(details, R.id.name_text), text(details, R.id.sex_text), text(details, R.id.phone_text),
                        text(details, R.id.doctor_text), text(details, R.id.consultation_doctor_text),
                        text(details, R.id.apply_description_text), text(details, R.id.plan_start_time_text),
                        text(details, R.id.consultation_end_time_text), text(details, R.id.transfer_type_text),
                        text(details, R.id.disposal_opinion_text)));
    }
}
