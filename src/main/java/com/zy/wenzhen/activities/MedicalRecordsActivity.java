/*
 * Shows the patient's medical records as an expandable timeline grouped by year and fetched one
 * year-page at a time through the presenter. Each timeline request starts from `page`. The result
 * comes back in loadTimeLineSuccess or loadFail, and loadTimeLineSuccess then asks for an import
 * check. getImportPatientDataSuccess answers that check with a notice, the empty layout, or a
 * reload through onRefresh. Pull-to-refresh restarts from the current year, and scrolling to the
 * bottom requests the year stored in `page`. Launch extras can open a dialog that answers a
 * doctor's access request, and the adapter's switch and item callbacks go to the presenter or to
 * the details screen.
 */
package com.zy.wenzhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.TimeAxisAdapter;
import com.zy.wenzhen.domain.HistoricalRecord;
import com.zy.wenzhen.domain.ImportRecordData;
import com.zy.wenzhen.presentation.MedicalRecordsView;
import com.zy.wenzhen.presentation.impl.MedicalRecordsImpl;
import com.zy.wenzhen.utils.TimeUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MedicalRecordsActivity extends BaseActivity implements MedicalRecordsView,
        SwipeRefreshLayout.OnRefreshListener,
        TimeAxisAdapter.OnSwitchButtonChangedClickListener, TimeAxisAdapter.OnItemClickListener {

    private static final int PAGE_SIZE = 10;
    /**
     * Year to request next. It starts at the current year, moves to the last record's nextYear
     * after each load, and onRefresh resets it; a load made while it equals the current year
     * counts as the first page.
     */
    private int page = TimeUtils.getCurrentYear(); //页码
    /**
     * Turns false when the last record of a load reports nextYear -1, so reaching the bottom then
     * shows a no-more-data toast instead of sending a request; onRefresh sets it back to true.
     */
    private boolean hasMore = true; //是否还有更多数据
    private boolean isLastPage = false;
    private boolean noDataFlag = false; //是否有数据
    /**
     * Set only by the scroll trigger and cleared after a non-empty or failed timeline load. While it is
     * true, scrolling to the bottom starts no further request.
     */
    private boolean isLoading = false;

    private ExpandableListView listView;
    private LinearLayout emptyLayout;
    private TextView tvNotice;
    private SwipeRefreshLayout refreshLayout;
    private MedicalRecordsImpl presenter;
    TimeAxisAdapter timeAxisAdapter;
    /**
     * Cleared when a timeline load comes back null or empty; the import callback reads it to pick
     * the empty layout over the up-to-date notice.
     */
    private boolean oldHasData = true;
    /**
     * Scale-in animation used each time the import notice appears.
     */
    private ScaleAnimation mShowAction;

    @Override
    public void findViews() {
        listView = (ExpandableListView) findViewById(R.id.expand_list_view);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        tvNotice = (TextView) findViewById(R.id.tv_import);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // The spinner shows from the start because onCreate sends the first request right away;
        // loadFail and loadTimeLineSuccess stop it.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);
        int[] colors = new int[]{
                ContextCompat.getColor(this, android.R.color.holo_orange_light),
                ContextCompat.getColor(this, android.R.color.holo_blue_light),
                ContextCompat.getColor(this, android.R.color.holo_green_light),
                ContextCompat.getColor(this, android.R.color.holo_red_light)
        };
        refreshLayout.setColorSchemeColors(colors);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_medical_records);
        // Views are bound before the presenter and adapter are set up because initView and every
        // presenter callback use them; initData runs last so the adapter exists before any result
        // is handled.
        findViews();
        presenter = new MedicalRecordsImpl(this);
        initView();
        initData();
    }

    /**
     * 处理跳转至此页面时携带的医生申请信息
     */
    private void paraIntent() {
        Intent intent = getIntent();
        // Only a launch that carries an apply id opens the doctor-request dialog.
        if (!intent.hasExtra("MEDICAL_RECORD_APPLY_ID")){
            return;
        }
        // -1 is used when the extra holds no long value.
        long applyId = intent.getLongExtra("MEDICAL_RECORD_APPLY_ID", -1);
        String title = intent.getStringExtra("MEDICAL_RECORD_TITLE");
        String text = intent.getStringExtra("MEDICAL_RECORD_TEXT");

        handleDoctorApply(title, text, applyId);
    }

    /**
     * 处理医生申请访问患者病历
     */
    private void handleDoctorApply(String title, String message, final long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed without a choice. Refusing sends -1 and agreeing sends 1
        // to the presenter, and handleDoctorApplySuccess gets that value back to pick its toast.
        builder.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.handleDoctorApply(id, -1);
                dialog.cancel();
            }
        }).setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.handleDoctorApply(id, 1);
                dialog.cancel();
            }
        }).show();
    }

    private void initView() {
        timeAxisAdapter = new TimeAxisAdapter(this);
        timeAxisAdapter.setListener(this);
        listView.setAdapter(timeAxisAdapter);
        setAnimation();

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so groups cannot be collapsed; together with
                // expandGroup after each load, every year stays open.
                return true;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs only when scrolling stops with the last row on screen. Requests are then
                // skipped while one is in flight, and once paging has ended a toast is shown
                // instead.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (noDataFlag || isLastPage) {
                        return;
                    }
                    if (isLoading) {
                        return;
                    }
                    if (hasMore && !isLoading) {
                        isLoading = true;
                        presenter.initData(page);
                    } else {
                        ToastUtil.showToast(MedicalRecordsActivity.this, R.string.no_more_data);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // Swipe-to-refresh is enabled only when the first row is visible and its top
                    // sits at exactly 54 pixels; at any other scroll offset the pull gesture is
                    // left to the list.
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 54;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });
    }

    private void initData() {
        // Both the timeline and the import check are requested at start; loadTimeLineSuccess asks
        // for the import check again, so its callback can run more than once.
        presenter.initData(page);
        presenter.importPatientData();
        paraIntent();
    }

    @Override
    public void loadFail() {
        refreshLayout.setRefreshing(false);
        isLoading = false;
    }

    @Override
    public void loadTimeLineSuccess(List<HistoricalRecord> data) {
        refreshLayout.setRefreshing(false);
        // On an empty result the adapter keeps its rows, isLoading stays set, and only the import
        // check follows.
        if (null == data || data.size() == 0) { //没有更多数据
            oldHasData = false;
            presenter.importPatientData();
            return;
        }

        noDataFlag = false;
        // This check must run before `page` moves on. A first-page load replaces the rows instead
        // of appending them, which is what makes onRefresh show fresh data.
        if (page == TimeUtils.getCurrentYear()) {
            timeAxisAdapter.removeAll();
        }
        // The last record decides where paging goes. If page is year Y and that record has
        // nextYear Y-2, the next scroll requests Y-2; nextYear -1 ends paging and leaves page
        // unchanged.
        int nextPage = data.get(data.size() - 1).getNextYear();

        if (nextPage == -1) {
            hasMore = false;
        } else {
            page = nextPage;
        }
        for (int i = 0; i < data.size(); i++) {
            timeAxisAdapter.add(data.get(i));
        }
        // Expands every group, including ones added by earlier loads.
        for (int i = 0; i < timeAxisAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        isLoading = false;
        timeAxisAdapter.setOnItemClickListener(this);

        presenter.importPatientData();
    }

    private void setAnimation() {
        // Grows the notice from zero to full size about its centre in 300 ms. Refresh is disabled
        // from the start of the animation until the notice is hidden again.
        mShowAction = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mShowAction.setDuration(300);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 2.4 s after the animation ends, the notice is hidden on the main thread and
                // refresh is enabled again, but only if the notice is still showing.
                Observable.timer(2400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (tvNotice.getVisibility() == View.VISIBLE) {
                            tvNotice.setVisibility(View.GONE);
                            refreshLayout.setEnabled(true);
                        }
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void changeOpenPatientRecordAuthStatusSuccess(int groupPosition, int childPosition, boolean isOpen) {
        if (isOpen) {
            ToastUtil.showToast(this, "该病历已设置访问授权！");
        }
        // The adapter's switch for this child is set to the state the presenter reports.
        timeAxisAdapter.setbackSwitch(groupPosition, childPosition, isOpen);
    }

    @Override
    public void handleDoctorApplySuccess(int agree) {
        if (agree == 1) {
            ToastUtil.showToast(this, "操作成功");
        } else {
            ToastUtil.showToast(this, "拒绝成功");
        }
    }

    @Override
    public void getImportPatientDataSuccess(ImportRecordData result) {
        final int count = result.getCount();
        // Acts only while the notice is hidden, so an import result that arrives while a notice is
        // on screen changes nothing.
        if (View.GONE == tvNotice.getVisibility()) {

            if (count > 0) {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.startAnimation(mShowAction);
                tvNotice.setText("本次加载获取最新的病历数据" + count + "条！");
                // New imported records trigger a reload from the current year, so they appear at
                // the top of the timeline.
                this.onRefresh();
            } else if (!oldHasData) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.startAnimation(mShowAction);
                tvNotice.setText("您的病历已经是最新的啦！");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Shared by pull-to-refresh and the import callback; it leaves isLoading untouched.
        page = TimeUtils.getCurrentYear();
        hasMore = true;
        presenter.initData(page);
    }

    @Override
    public void switchButtonChanged(int groupPosition, int childPosition, boolean isChecked) {

        // The child's record id is looked up through the adapter's data. The group and child
        // positions are passed along so the success callback can update the matching switch.
        presenter.changePatientRecordAuthStatus(timeAxisAdapter.getHistoricalRecords().get(groupPosition).getPatientMedicalRecordTimelineList().get(childPosition).getId(), groupPosition, childPosition, isChecked);
    }

    @Override
    public void onItemClick(View v, int groupPosition, int childPosition) {
        Intent intent = new Intent(v.getContext(), MedicalRecordsDetailsActivity.class);
        // The key "treatmentId" must match the key that MedicalRecordsDetailsActivity reads. Any
        // exception while reading the id or starting the screen, such as a position out of range
        // or an id that does not convert, shows a parse-error toast instead.
        try {
            intent.putExtra("treatmentId",
                    Integer.valueOf(timeAxisAdapter.getHistoricalRecords()
                            .get(groupPosition).getPatientMedicalRecordTimelineList()
                            .get(childPosition).getId()));
            v.getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(this, "数据解析异常");
        }
    }
}
