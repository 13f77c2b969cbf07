/*
 * Shows the patient's transfers as two paged lists, current and history, and two tabs choose which
 * list is visible. Each TransferList owns its SuperRecyclerView, adapter, page counter and hasMore
 * flag. Pull-to-refresh and load-more both call request(), which asks the matching presenter for
 * that page. The presenters answer through loadTransfers or loadHistoryTransfers, and each result
 * goes to the list that owns it. Network and HTTP errors cannot be tied to one list, so they stop
 * the spinners of both. Tapping pay on a row opens DepositOrderListActivity.
 */
package com.zy.zhuanzhen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.zhuanzhen.adapter.TransferTreatmentListAdapter;
import com.zy.zhuanzhen.contract.TransferTreatmentContract;
import com.zy.zhuanzhen.domain.TransferTreatmentList;
import com.zy.zhuanzhen.presenter.TransferTreatmentPresenter;

/**
 * Description:我的转诊，"当前转诊"与"历史转诊"两个分页列表；待支付担保金的转诊去担保金订单页支付
 */
public class TransferTreatmentActivity extends BaseActivity implements TransferTreatmentContract.TransferTreatmentsView,
        TransferTreatmentContract.HistoryTransferTreatmentView, TransferTreatmentListAdapter.OnPayClickListener {

    /**
     * Each request asks for ten rows.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * payStatus -1 asks for every pay status.
     */
    private static final int PAY_STATUS_ALL = -1;

    private TabLayout tabLayout;
    private TransferList current;
    private TransferList history;

    private TransferTreatmentPresenter presenter;
    private TransferTreatmentPresenter historyPresenter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TransferTreatmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_treatment);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("我的转诊");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Each presenter delivers only to the view type it was built with.
        presenter = new TransferTreatmentPresenter((TransferTreatmentContract.TransferTreatmentsView) this);
        // The casts choose the constructor overload. The activity implements both view interfaces,
        // so an uncast this would match both overloads.
        historyPresenter = new TransferTreatmentPresenter((TransferTreatmentContract.HistoryTransferTreatmentView) this);
        // findViews creates current and history, so it must run before their onRefresh calls.
        findViews();
        // Both lists load page 1 at once, so the history tab is filled before it is shown.
        current.onRefresh();
        history.onRefresh();
    }

    @Override
    public void findViews() {
        current = new TransferList((SuperRecyclerView) findViewById(R.id.current_recycler_view), false);
        history = new TransferList((SuperRecyclerView) findViewById(R.id.history_recycler_view), true);
        tabLayout = (TabLayout) findViewById(R.id.transfer_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("当前转诊"));
        tabLayout.addTab(tabLayout.newTab().setText("历史转诊"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the current list and tab 1 the history list; exactly one list is
                // visible at a time.
                boolean showHistory = tab.getPosition() == 1;
                current.recyclerView.setVisibility(showHistory ? View.GONE : View.VISIBLE);
                history.recyclerView.setVisibility(showHistory ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void loadTransfers(TransferTreatmentList transferTreatmentList) {
        current.load(transferTreatmentList);
    }

    @Override
    public void loadHistoryTransfers(TransferTreatmentList transferTreatmentList) {
        history.load(transferTreatmentList);
    }

    @Override
    public void onNetError(Throwable t) {
        super.onNetError(t);
        // The error gives no hint of which request failed, so both lists stop their refresh and
        // load-more spinners.
        current.stopLoading();
        history.stopLoading();
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        super.onHttpError(errorInfo);
        current.stopLoading();
        history.stopLoading();
    }

    /**
     * Deposits are paid on the deposit order screen.
     */
    @Override
    public void onPayDeposit(int position) {
        // The row position is not used; the screen that opens lists every deposit order.
        DepositOrderListActivity.startActivity(this);
    }

    /**
     * One paged list: the current one or the history one.
     */
    private class TransferList implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
        private final SuperRecyclerView recyclerView;
        private final boolean isHistory;
        private final TransferTreatmentListAdapter adapter;
        /**
         * The page the next request asks for; page 1 replaces the list.
         */
        private int page = 1;
        /**
         * Stays false until a page arrives that is not the last, so a load-more before any answer
         * only hides its spinner.
         */
        private boolean hasMore;

        TransferList(SuperRecyclerView recyclerView, boolean isHistory) {
            this.recyclerView = recyclerView;
            this.isHistory = isHistory;
            // The adapter starts with no data; the first load fills it.
            adapter = new TransferTreatmentListAdapter(null, TransferTreatmentActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(TransferTreatmentActivity.this));
            recyclerView.setAdapter(adapter);
            recyclerView.setRefreshListener(this);
            recyclerView.setupMoreListener(this, 1);
        }

        private void request() {
            if (isHistory) {
                // The list's own flag picks the presenter, so each answer comes back through the
                // callback that feeds this list.
                historyPresenter.getHistoryTransfers(page, PAGE_SIZE, PAY_STATUS_ALL);
            } else {
                presenter.getTransfers(page, PAGE_SIZE, PAY_STATUS_ALL);
            }
        }

        @Override
        public void onRefresh() {
            // Resetting to page 1 makes the next load replace the rows instead of appending.
            page = 1;
            request();
        }

        @Override
        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
            // With no further pages the request is skipped and the spinner is hidden at once.
            if (hasMore) {
                request();
            } else {
                recyclerView.hideMoreProgress();
            }
        }

        /**
         * Example: a refresh asks for page 1; the answer is not the last page, so the rows are
         * replaced, hasMore becomes true and page becomes 2. A load-more then asks for page 2 and
         * appends its rows. If page 2 is the last page, hasMore becomes false and page stays 2.
         */
        void load(TransferTreatmentList result) {
            stopLoading();
            // A null result stops the spinners but keeps page and hasMore, so the same page is
            // asked for again next time.
            if (result == null) {
                return;
            }
            // A result with a null list still updates hasMore and page below.
            if (result.getList() != null) {
                if (page == 1) {
                    adapter.setDataChanged(result.getList());
                } else {
                    adapter.addData(result.getList());
                }
            }
            hasMore = !result.isLastPage();
            if (hasMore) {
                // The page advances only when more pages remain, so page always names the page the
                // next request will fetch.
                page++;
            }
        }

        void stopLoading() {
            recyclerView.setRefreshing(false);
            recyclerView.hideMoreProgress();
        }
    }
}
