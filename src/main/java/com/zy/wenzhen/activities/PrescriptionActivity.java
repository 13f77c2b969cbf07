/*
 * Shows the patient's prescription list page by page, with pull-to-refresh, load-more, a sync
 * action and per-item medicine reminder switches. onCreate binds the views and builds the adapter
 * around the shared prescriptionGeneralList, then creates the presenter and requests page 1.
 * Results come back through loadSuccess or the error callbacks. The paging fields page, hasMore,
 * isLastPage and noDataFlag are written by loadSuccess and onRefresh, and onMoreAsked reads them
 * to decide whether to ask the presenter for the next page. Reminder switches and sync also go
 * through the presenter and return through the reminder and sync callbacks.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.PrescriptionAdapter;
import com.zy.wenzhen.domain.PrescriptionList;
import com.zy.wenzhen.domain.Sync;
import com.zy.wenzhen.presentation.PrescriptionView;
import com.zy.wenzhen.presentation.impl.PrescriptionImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊单处方列表
 */

public class PrescriptionActivity extends BaseActivity implements PrescriptionView,
        SwipeRefreshLayout.OnRefreshListener, PrescriptionAdapter.OnItemClickListener,
        PrescriptionAdapter.OnReminderStateChangeListener, OnMoreListener {

    /**
     * Next page to request, starting at 1. loadSuccess advances it only when the server reports a
     * next page, and onRefresh resets it.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Cleared when a non-empty page reports no next page. onMoreAsked then shows a no-more-data
     * toast instead of requesting.
     */
    private boolean hasMore = true;
    /**
     * Copied from the server's wasLastPage flag on each non-empty page. While it is true,
     * onMoreAsked neither requests nor toasts.
     */
    private boolean isLastPage = false;
    /**
     * Set when a returned page is null or empty. This stops load-more until a later page holds
     * rows.
     */
    private boolean noDataFlag = false;
    private ImageView emptyImage;
    private TextView emptyText;

    private SuperRecyclerView mRecyclerView;

    private PrescriptionAdapter mAdapter;

    private PrescriptionImpl presenter;

    /**
     * Backing list handed to the adapter in initView. Rows are added and cleared through the
     * adapter rather than on this list directly.
     */
    private List<PrescriptionList.PrescriptionGeneralList> prescriptionGeneralList = new ArrayList<>();

    @Override
    public void findViews() {
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.prescription_recycler_view);
        // The empty placeholder's image and text start hidden and are shown only once a load
        // result or error arrives, so no empty message appears while the first request is pending.
        emptyImage = (ImageView) mRecyclerView.getEmptyView().findViewById(R.id.empty_image);
        emptyText = (TextView) mRecyclerView.getEmptyView().findViewById(R.id.empty_text);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);
        findViews();
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add) {
            presenter.syncData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        // The presenter is created here, after initView has registered the refresh and load-more
        // listeners that call it.
        presenter = new PrescriptionImpl(this);
        presenter.initData(page, PAGE_SIZE);
    }

    private void initView() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mAdapter = new PrescriptionAdapter(prescriptionGeneralList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnReminderStateChangeListener(this);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R
                .color.holo_blue_light, android.R.color.holo_green_light, android.R.color
                .holo_red_light);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.showProgress();
        mRecyclerView.showRecycler();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshListener(this);
        // Registers this activity for load-more callbacks, with a threshold argument of 1.
        mRecyclerView.setupMoreListener(this, 1);
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void loadSuccess(PrescriptionList data) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mRecyclerView.setRefreshing(false);
        // Page 1 means a first load or a refresh, so the old rows are cleared before the new ones
        // are appended, and an empty page 1 leaves none.
        if (page == 1) {
            mAdapter.removeAll();
        }
        // A null or empty list leaves page and hasMore unchanged. Only noDataFlag records it.
        if (data.getList() == null || data.getList().size() == 0) {
            noDataFlag = true;
            return;
        }
        noDataFlag = false;
        // Example: page 1 returns rows with hasNextPage true, so page becomes 2 and the next
        // onMoreAsked requests page 2. If page 2 reports no next page, page stays 2 and hasMore
        // turns false.
        isLastPage = data.isWasLastPage();
        if (data.isHasNextPage()) {
            page++;
        } else {
            hasMore = false;
        }
        for (PrescriptionList.PrescriptionGeneralList prescription : data.getList()) {
            mAdapter.add(prescription);
        }
    }

    @Override
    public void loadFail() {

    }

    @Override
    public void reminderOpenSuccess(int groupPosition, boolean isChecked) {
        ToastUtil.showToast(this, R.string.medicine_use_reminder);
        mAdapter.setbackSwitch(groupPosition, isChecked);
    }

    @Override
    public void reminderCloseSuccess(int groupPosition, boolean isChecked) {
        mAdapter.setbackSwitch(groupPosition, isChecked);
    }

    @Override
    public void syncSuccess(Sync response) {
        if (response != null) {
            // The toast reports the number of synced visit records, then the list reloads from
            // page 1 to pick up the new records.
            ToastUtil.showToast(this, "已同步" + response.getPrescriptionCount() + "条就诊记录");
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Resets only page and hasMore. isLastPage and noDataFlag keep their values until the
        // reloaded page arrives.
        page = 1;
        hasMore = true;
        mRecyclerView.setRefreshing(true);
        presenter.initData(page, PAGE_SIZE);
    }

    @Override
    public void onNetError(Throwable t) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mRecyclerView.setRefreshing(false);
        super.onNetError(t);
    }

    @Override
    public void onHttpError(HttpErrorInfo info) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mRecyclerView.setRefreshing(false);
        super.onHttpError(info);
    }

    @Override
    public void onItemClick(View v, int position) {
        LogUtil.d("detailId: ", String.valueOf(position));
        Intent intent = new Intent(this, PrescriptionDetailsActivity.class);
        // The clicked position is passed as the int extra detailId. PrescriptionDetailsActivity
        // reads it with a default of -1.
        intent.putExtra("detailId", position);
        startActivity(intent);
    }

    @Override
    public void onReminderStateChange(int groupPosition, int itemPosition, boolean isChecked) {
        // The presenter handles the switch change. Its reminderOpenSuccess and
        // reminderCloseSuccess callbacks set the adapter switch to the given state.
        presenter.onReminderStateChange(groupPosition, itemPosition, isChecked);
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        mRecyclerView.hideMoreProgress();
        // When rows are loaded and more pages are known, this requests the current page value,
        // which loadSuccess has already advanced.
        if (!noDataFlag && !isLastPage) {
            if (hasMore) {
                presenter.initData(page, PAGE_SIZE);
            } else {
                ToastUtil.showToast(this, R.string.no_more_data);
            }
        }

    }
}
