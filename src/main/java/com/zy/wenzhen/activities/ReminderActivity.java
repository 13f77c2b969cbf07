/*
 * Paged list of one category of reminder messages: health, order, examine or system. The "mode"
 * extra picks the category, and that same string picks the action bar title, the adapter mode and
 * the presenter method to call. The fields page, hasMore, isLastPage and noDataFlag hold the
 * paging state. A refresh resets to page 1. Each success callback clears the adapter when page is
 * 1, appends the new items and moves to the next page when the server reports one. Load-more
 * checks the flags before asking for another page. parseIntent must run before initActionBar and
 * initView, because both read the mode it sets.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.ReminderAdapter;
import com.zy.wenzhen.domain.Message;
import com.zy.wenzhen.presentation.ReminderPresenter;
import com.zy.wenzhen.presentation.ReminderView;
import com.zy.wenzhen.presentation.impl.ReminderImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder message list
 */
public class ReminderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnMoreListener, ReminderView {

    /**
     * Number of messages asked for on each page request.
     */
    private static final int PAGE_SIZE = 10;
    private SuperRecyclerView reminderSRV;
    private ImageView emptyImage;
    private TextView emptyText;

    //health info mode
    private final int MODE_HEALTH = 0;
    //order message mode
    private final int MODE_ORDER = 1;
    //examine message mode
    private final int MODE_EXAMINE = 2;
    //system message mode
    private final int MODE_SYSTEM = 3;
    private ReminderAdapter mAdapter;
    /**
     * Backing list handed to ReminderAdapter when the adapter is built; items are added and
     * cleared through the adapter.
     */
    private List<Message.MessageInfo> mMessageReminderList = new ArrayList<Message.MessageInfo>();
    /**
     * Stays at its int default 0, the same value as MODE_HEALTH, when the extra is missing or not
     * recognised.
     */
    private int currentMode;
    private ReminderPresenter reminderPresenter;
    /**
     * One-based number of the next page to request; only the success callbacks advance it, and
     * only when the response says there is a next page.
     */
    private int page = 1;
    /**
     * Cleared once a response reports no next page; onRefresh sets it back.
     */
    private boolean hasMore = true;
    /**
     * Holds the raw mode string from the intent, not the text shown in the bar; while it is null,
     * no request is sent and no title is set.
     */
    private String actionBarTitle;
    private boolean isLastPage = false;
    /**
     * True after a response whose list was null; onMoreAsked then requests nothing.
     */
    private boolean noDataFlag = false;

    @Override
    public void findViews() {
        reminderSRV = (SuperRecyclerView) findViewById(R.id.reminder_SRV);
        // The empty-view icon and text start hidden and are made visible once a response or error
        // arrives, so they do not show during the first load.
        View emptyView = reminderSRV.getEmptyView();
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_image);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        parseIntent();
        initActionBar();
        findViews();
        initView();
        initData();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        reminderPresenter = new ReminderImpl(this);
        // Needs currentMode from parseIntent and the presenter created just above.
        mAdapter = new ReminderAdapter(mMessageReminderList, currentMode, reminderPresenter);
        reminderSRV.setLayoutManager(layoutManager);
        reminderSRV.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        reminderSRV.setAdapter(mAdapter);
        // The numeric argument to setupMoreListener is passed straight to SuperRecyclerView.
        reminderSRV.showProgress();
        reminderSRV.showRecycler();
        reminderSRV.hideMoreProgress();
        reminderSRV.setRefreshListener(this);
        reminderSRV.setupMoreListener(this, 1);
        reminderSRV.setRefreshing(false);
    }

    private void initData() {
        // First page of the current mode; an unrecognised or missing mode sends no request.
        if ("mode_health".equals(actionBarTitle)) {
            reminderPresenter.getHealthMessages(page, PAGE_SIZE);
        } else if ("mode_order".equals(actionBarTitle)) {
            reminderPresenter.getOrderMessages(page, PAGE_SIZE);
        } else if ("mode_examine".equals(actionBarTitle)) {
            reminderPresenter.getExamineMessages(page, PAGE_SIZE);
        } else if ("mode_system".equals(actionBarTitle)) {
            reminderPresenter.getSystemMessages(page, PAGE_SIZE);
        }

    }

    /**
     * Maps the mode string to currentMode; unknown strings leave currentMode and the title unset.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("mode")) {
            actionBarTitle = intent.getStringExtra("mode");
            if ("mode_health".equals(actionBarTitle)) {
                currentMode = MODE_HEALTH;
            } else if ("mode_order".equals(actionBarTitle)) {
                currentMode = MODE_ORDER;
            } else if ("mode_examine".equals(actionBarTitle)) {
                currentMode = MODE_EXAMINE;
            } else if ("mode_system".equals(actionBarTitle)) {
                currentMode = MODE_SYSTEM;
            }
        }
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        // Shows the up arrow and a title chosen from the same mode string.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if ("mode_health".equals(actionBarTitle)) {
                actionBar.setTitle("健康提醒");
            } else if ("mode_order".equals(actionBarTitle)) {
                actionBar.setTitle("订单消息");
            } else if ("mode_examine".equals(actionBarTitle)) {
                actionBar.setTitle("审核提醒");
            } else if ("mode_system".equals(actionBarTitle)) {
                actionBar.setTitle("系统消息");
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        hasMore = true;
        if ("mode_health".equals(actionBarTitle)) {
            reminderPresenter.getHealthMessages(page, PAGE_SIZE);
        } else if ("mode_order".equals(actionBarTitle)) {
            reminderPresenter.getOrderMessages(page, PAGE_SIZE);
        } else if ("mode_examine".equals(actionBarTitle)) {
            reminderPresenter.getExamineMessages(page, PAGE_SIZE);
        } else if ("mode_system".equals(actionBarTitle)) {
            reminderPresenter.getSystemMessages(page, PAGE_SIZE);
        }
    }

    @Override
    public void getExamineMessageSuccess(Message messages) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        if (page == 1) {
            // Clearing happens before the null check, so a page-1 response with a null list leaves
            // the list empty.
            mAdapter.removeAll();
        }
        // A null list stops both spinners and returns without changing page, hasMore or
        // isLastPage.
        if (messages.getList() == null) {
            noDataFlag = true;
            reminderSRV.setRefreshing(false);
            reminderSRV.hideMoreProgress();
            return;
        } else {
            noDataFlag = false;
        }
        isLastPage = messages.isLastPage();
        if (messages.isHasNextPage()) {
            page++;
        } else {
            hasMore = false;
        }
        for (Message.MessageInfo message : messages.getList()) {
            mAdapter.add(message);
        }
    }

    @Override
    public void getHealthMessageSuccess(Message messages) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        if (page == 1) {
            mAdapter.removeAll();
        }
        if (messages.getList() == null) {
            noDataFlag = true;
            reminderSRV.setRefreshing(false);
            reminderSRV.hideMoreProgress();
            return;
        } else {
            noDataFlag = false;
        }
        isLastPage = messages.isLastPage();
        if (messages.isHasNextPage()) {
            page++;
        } else {
            hasMore = false;
        }
        for (Message.MessageInfo message : messages.getList()) {
            mAdapter.add(message);
        }
    }

    @Override
    public void getOrderMessageSuccess(Message messages) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        if (page == 1) {
            mAdapter.removeAll();
        }
        if (messages.getList() == null) {
            noDataFlag = true;
            reminderSRV.setRefreshing(false);
            reminderSRV.hideMoreProgress();
            return;
        } else {
            noDataFlag = false;
        }
        isLastPage = messages.isLastPage();
        if (messages.isHasNextPage()) {
            page++;
        } else {
            hasMore = false;
        }
        for (Message.MessageInfo message : messages.getList()) {
            mAdapter.add(message);
        }
    }

    @Override
    public void getSystemMessageSuccess(Message messages) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        if (page == 1) {
            mAdapter.removeAll();
        }
        if (messages.getList() == null) {
            noDataFlag = true;
            reminderSRV.setRefreshing(false);
            reminderSRV.hideMoreProgress();
            return;
        } else {
            noDataFlag = false;
        }
        isLastPage = messages.isLastPage();
        if (messages.isHasNextPage()) {
            page++;
        } else {
            hasMore = false;
        }
        for (Message.MessageInfo message : messages.getList()) {
            mAdapter.add(message);
        }
    }

    @Override
    public void handleDoctorApplySuccess(int isAgree) {
        if (isAgree == -1) {
            ToastUtil.showToast(this, "拒绝成功");
        } else {
            ToastUtil.showToast(this, "操作成功");
        }
    }

    @Override
    public void onNetError(Throwable throwable) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        reminderSRV.setRefreshing(false);
        reminderSRV.hideMoreProgress();
        reminderSRV.setLoadingMore(false);
        super.onNetError(throwable);
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        reminderSRV.setRefreshing(false);
        reminderSRV.hideMoreProgress();
        reminderSRV.setLoadingMore(false);
        super.onHttpError(errorInfo);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        if (noDataFlag) {
            reminderSRV.hideMoreProgress();
            return;
        }
        if (isLastPage) {
            reminderSRV.hideMoreProgress();
            return;
        }
        reminderSRV.showMoreProgress();
        if ("mode_health".equals(actionBarTitle)) {
            if (hasMore) {
                reminderPresenter.getHealthMessages(page, PAGE_SIZE);
            } else {
                reminderSRV.hideMoreProgress();
                ToastUtil.showToast(this, R.string.no_more_data);
            }
        } else if ("mode_order".equals(actionBarTitle)) {
            if (hasMore) {
                reminderPresenter.getOrderMessages(page, PAGE_SIZE);
            } else {
                reminderSRV.hideMoreProgress();
                ToastUtil.showToast(this, R.string.no_more_data);
            }
        } else if ("mode_examine".equals(actionBarTitle)) {
            if (hasMore) {
                reminderPresenter.getExamineMessages(page, PAGE_SIZE);
            } else {
                reminderSRV.hideMoreProgress();
                ToastUtil.showToast(this, R.string.no_more_data);
            }
        } else if ("mode_system".equals(actionBarTitle)) {
            if (hasMore) {
                reminderPresenter.getSystemMessages(page, PAGE_SIZE);
            } else {
                reminderSRV.hideMoreProgress();
                ToastUtil.showToast(this, R.string.no_more_data);
            }
        }

    }
}
