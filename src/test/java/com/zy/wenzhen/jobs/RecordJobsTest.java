/*
 * Drives the medical-record screens under Robolectric against a local HospitalBackend, which is
 * started before each test and stopped after it, with a user logged in first. Each test builds an
 * activity and polls with waitUntil until the loaded data appears in its views. It then clicks
 * rows and buttons and checks the next started screen, the toast, the activity result or the
 * backend's own tables. The helpers turn list adapters into record ids and visible rows, and read
 * a record's access flag straight from the backend, so some checks rest on the server's state
 * rather than on the UI alone.
 */
package com.zy.wenzhen.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.CommonTextShowActivity;
import com.zy.wenzhen.activities.IllnessHistoryActivity;
import com.zy.wenzhen.activities.MedicalRecordsActivity;
import com.zy.wenzhen.activities.MedicalRecordsDetailsActivity;
import com.zy.wenzhen.activities.MedicalReportActivity;
import com.zy.wenzhen.activities.MedicalReportDetailActivity;
import com.zy.wenzhen.activities.WebViewActivity;
import com.zy.wenzhen.domain.HistoricalRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.confirmDialog;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.layout;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.openStarted;
import static com.zy.hospital.patient.TestSupport.rowCount;
import static com.zy.hospital.patient.TestSupport.text;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medical-record jobs (E): through the app's own screens against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    /**
     * Kept so isPrivate can read the backend's records table directly.
     */
    private HospitalBackend backend;

    @Before
    public void setUp() {
        backend = HospitalBackend.start();
        // Every test in this class runs as this logged-in user, and the screens load that user's
        // records.
        login("13800000000");
    }

    @After
    public void tearDown() {
        // Runs after every test, even one whose assertion threw, because JUnit always runs @After
        // methods.
        HospitalBackend.stop();
    }

    /** E1: the timeline loads by year, imports the new record with a notice, and a row opens its detail. */
    @Test
    public void recordTimelineImportsNewRecords() {
        // setup() runs create, start and resume, so the screen starts loading at once; the list
        // stays empty until the response arrives, hence the waits.
        MedicalRecordsActivity activity = Robolectric.buildActivity(MedicalRecordsActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expand_list_view);
        TextView notice = activity.findViewById(R.id.tv_import);
        // The notice reports the records newly imported in this load; the expected text carries a
        // count of 1, and record 5003 is the one waited for next.
        waitUntil(() -> "本次加载获取最新的病历数据1条！".equals(notice.getText().toString()));
        waitUntil(() -> recordIds(list).contains(5003));
        assertTrue(recordIds(list).contains(5002));
        assertTrue(texts(list).contains("西安市中心医院"));

        // scrolled to the end (again while a reload from the import is still under way): the year before
        waitUntil(() -> recordIds(list).contains(4001) || scrolledToEnd(list));

        // rowOf needs the row to be on screen; clicking the inner layout view opens the detail.
        rowOf(list, 5003).findViewById(R.id.layout).performClick();
        Intent next = nextStarted(activity, MedicalRecordsDetailsActivity.class);
        // With -1 as the default, a missing treatmentId extra fails the check instead of passing
        // as 0.
        assertEquals(5003, next.getIntExtra("treatmentId", -1));
    }

    /** E2: the lock on a row grants and revokes a doctor's access; the server holds the state. */
    @Test
    public void grantAndRevokeRecordAccess() {
        MedicalRecordsActivity activity = Robolectric.buildActivity(MedicalRecordsActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expand_list_view);
        waitUntil(() -> recordIds(list).contains(5002));
        // The sb_btn lock on a public record asks the server to restrict access, so its isPrivate
        // flag should become 1.
        rowOf(list, 5002).findViewById(R.id.sb_btn).performClick();
        // Polls the backend table, not the button, so passing proves the server holds the new
        // state.
        waitUntil(() -> isPrivate(5002) == 1);
        waitUntil(() -> "该病历已设置访问授权！".equals(lastToast()));

        // The row is looked up again instead of being reused, because a ListView can recycle its
        // row views after the data changes.
        rowOf(list, 5002).findViewById(R.id.sb_btn).performClick();
        waitUntil(() -> isPrivate(5002) == 0);
    }

    /** E3: the record detail shows its texts; each opens in full, and the illness history on its own screen. */
    @Test
    public void recordDetailTextsAndIllnessHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalRecordsDetailsActivity.class).putExtra("treatmentId", 5002);
        MedicalRecordsDetailsActivity detail = Robolectric.buildActivity(MedicalRecordsDetailsActivity.class, intent).setup().get();
        // Waiting on the diagnosis shows that the detail response has been applied, so the other
        // fields are then read without waiting.
        waitUntil(() -> "腹痛待查".equals(text(detail, R.id.diagnosis_text)));
        // frequency is used instead of contains, so a drug name that is rendered twice also fails.
        assertEquals(1, Collections.frequency(texts(detail), "阿莫西林胶囊"));
        assertEquals("右下腹隐痛三天", text(detail, R.id.chief_complaint_text));
        assertEquals("男", text(detail, R.id.patient_gender_text));

        detail.findViewById(R.id.suggestion_layout).performClick();
        // openStarted returns the started screen itself, so its text can be read.
        CommonTextShowActivity suggestion = openStarted(detail, CommonTextShowActivity.class);
        assertEquals("完善血常规及腹部B超检查", text(suggestion, R.id.main_text));

        detail.findViewById(R.id.patient_illness_record_layout).performClick();
        IllnessHistoryActivity history = openStarted(detail, IllnessHistoryActivity.class);
        assertEquals("高血压病史五年", text(history, R.id.past_illness_history_text));
        assertEquals("青霉素过敏", text(history, R.id.allergic_history_text));
    }

    /** E3: a record the server doesn't hold closes the detail with a notice. */
    @Test
    public void unknownRecordClosesDetail() {
        // Record 5003 appears on the timeline, yet the backend returns no detail for it, so the
        // detail screen has to close itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalRecordsDetailsActivity.class).putExtra("treatmentId", 5003);
        MedicalRecordsDetailsActivity detail = Robolectric.buildActivity(MedicalRecordsDetailsActivity.class, intent).setup().get();
        // isFinishing becomes true as soon as finish() is called, so the wait ends when the screen
        // gives up.
        waitUntil(detail::isFinishing);
        assertEquals("未查询到病历信息", lastToast());
    }

    /** E4: viewing the imaging reports; a report opens its detail and its report page. */
    @Test
    public void viewImagingReport() throws Exception {
        // MODE_VIEW opens the list for reading; chooseImagingReports opens the same screen in
        // MODE_CHOOSE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalReportActivity.class)
                .putExtra("MODE", MedicalReportActivity.MODE_VIEW);
        MedicalReportActivity reports = Robolectric.buildActivity(MedicalReportActivity.class, intent).setup().get();
        // SuperRecyclerView wraps a RecyclerView, and rows and view holders are reached through
        // the inner one.
        RecyclerView list = ((SuperRecyclerView) reports.findViewById(R.id.srv)).getRecyclerView();
        waitUntil(() -> rowCount(list) == 2);
        // Row 0 opens its detail through the layout_item view inside the row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item).performClick();
        MedicalReportDetailActivity detail = openStarted(reports, MedicalReportDetailActivity.class);
        detail.findViewById(R.id.layout_line1).performClick();
        Intent page = nextStarted(detail, WebViewActivity.class);
        // The report page is fetched over HTTP from the URL the web view was given, so the link
        // has to point at real report content.
        assertTrue(read(page.getStringExtra("WEB_URL")).contains("双肺纹理清晰"));
    }

    /** E4: choosing reports returns the checked ones to the caller after confirmation. */
    @Test
    public void chooseImagingReports() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalReportActivity.class)
                .putExtra("MODE", MedicalReportActivity.MODE_CHOOSE);
        MedicalReportActivity reports = Robolectric.buildActivity(MedicalReportActivity.class, intent).setup().get();
        RecyclerView list = ((SuperRecyclerView) reports.findViewById(R.id.srv)).getRecyclerView();
        waitUntil(() -> rowCount(list) == 2);
        // Only the second report's box is checked, so the result should name only that report.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_check).performClick();
        reports.findViewById(R.id.btn_confirm).performClick();
        // The confirm button asks first; the result is set only after confirmDialog accepts.
        confirmDialog();
        assertEquals(Activity.RESULT_OK, shadowOf(reports).getResultCode());
        // String.valueOf prints the ArrayList in brackets, so this compares the whole list:
        // exactly one entry, D1002.
        assertEquals("[D1002]", String.valueOf(shadowOf(reports).getResultIntent().getBundleExtra("bundle")
                .getStringArrayList("CHECKED_REPORTS")));
    }

    // ---- helpers ---------------------------------------------------------------------------

    private int isPrivate(int recordId) {
        // Scans the backend's records table linearly, fetching the table again on every pass.
        for (int i = 0; i < backend.table("records").size(); i++) {
            JsonObject x = backend.table("records").get(i).getAsJsonObject();
            if (x.get("id").getAsInt() == recordId) {
                return x.get("isPrivate").getAsInt();
            }
        }
        // -1 means no such record; it equals neither 0 nor 1, so a wait on it keeps polling.
        return -1;
    }

    /**
     * Reads the whole response body as one token, because the \A delimiter matches only at the
     * start of input; next() throws NoSuchElementException on an empty body, and
     * try-with-resources closes the stream.
     */
    private static String read(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The record ids the timeline shows, in order. */
    private static List<Integer> recordIds(ExpandableListView list) {
        List<Integer> ids = new ArrayList<>();
        // The adapter is unset until the first load completes; returning an empty list lets
        // waitUntil keep polling instead of throwing.
        if (list.getExpandableListAdapter() == null) {
            return ids;
        }
        // Walks every group and child through the adapter, whether or not a group is expanded or
        // on screen, so ids come out group by group.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                ids.add(((HistoricalRecord.PatientMedicalRecordTimelineListBean) list.getExpandableListAdapter().getChild(g, c)).getId());
            }
        }
        return ids;
    }

    /**
     * Lays the list out and tells its scroll listener that scrolling stopped, as a user reaching
     * the end would. It always returns false, so the surrounding wait ends only once record 4001
     * arrives. Every poll until then fires the event again, which covers a first event that lands
     * while the import's reload is still running.
     */
    private static boolean scrolledToEnd(ExpandableListView list) {
        layout(list);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return false;
    }

    /** The shown row of that record. */
    private static View rowOf(ExpandableListView list, int recordId) {
        // Laying out first makes getChildCount and getFirstVisiblePosition match the adapter's
        // current contents.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child view i sits at flat position firstVisible + i; getExpandableListPosition turns
            // that into a packed group/child position.
            long packed = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            // Group header rows are skipped, because only child rows carry a record.
            if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    && ((HistoricalRecord.PatientMedicalRecordTimelineListBean) list.getExpandableListAdapter().getChild(
                    ExpandableListView.getPackedPositionGroup(packed), ExpandableListView.getPackedPositionChild(packed))).getId() == recordId) {
                return list.getChildAt(i);
            }
        }
        // Thrown when the record's row is off screen or its group is collapsed, because only
        // visible child views are searched.
        throw new AssertionError("record " + recordId + " not shown");
    }
}
