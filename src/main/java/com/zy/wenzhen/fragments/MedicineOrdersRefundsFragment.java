/*
 * Shows a paged, pull-to-refresh list of medicine orders whose status is one of the refund codes
 * held in CURRENT_STATUS. A MedicineOrdersAllImpl presenter is created with this fragment as its
 * view and asked for pages through initData. Results return through loadSuccess, onHttpError or
 * onNetError. Shared paging state (page, hasMore, isLastPage, noDataFlag) is reset by onRefresh,
 * advanced by loadSuccess and checked by onMoreAsked before another page is requested. Tapping an
 * order body opens its detail screen.
 */
package com.zy.wenzhen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.MedicineOrderDetailsActivity;
import com.zy.wenzhen.adapters.MedicineOrdersAdapter;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.MedicineOrdersList;
import com.zy.wenzhen.presentation.MedicineOrdersAllView;
import com.zy.wenzhen.presentation.impl.MedicineOrdersAllImpl;

/**
 * Description: 药品订单页面-退款
 */

public class MedicineOrdersRefundsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        MedicineOrdersAllView, OnMoreListener, MedicineOrdersAdapter.OnItemClickListener {

    /**
     * VIEW_REFUNDS is the mode handed to MedicineOrdersAdapter, and PAGE_SIZE is the row count
     * asked for on each request.
     */
    private static final int VIEW_REFUNDS = 4;
    private static final int PAGE_SIZE = 10;

    private SuperRecyclerView mRefundsSRV;
    private ImageView emptyImage;
    private TextView emptyText;

    private LinearLayoutManager mLayoutManager;
    private MedicineOrdersAdapter mAdapter;

    /**
     * Next page number to request: onPageSelected sets it to 1, and loadSuccess raises it only
     * when the response reports a next page.
     */
    private int page = 1;
    private boolean hasMore = true;
    private boolean isLastPage = false;
    private boolean noDataFlag = false;

    /**
     * Stays false until a first page has been shown, so setUserVisibleHint does not refresh before
     * the views built in onCreateView exist.
     */
    private boolean isLoadSuccess;

    private MedicineOrdersList mData = new MedicineOrdersList();
    private MedicineOrdersAllImpl presenter;

    // Order statuses listed on this tab
    private final int[] CURRENT_STATUS = new int[]{-4, -5, -6};

    public static MedicineOrdersRefundsFragment instance() {
        return new MedicineOrdersRefundsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medicine_orders_refunds, container, false);

        findViews(view);
        isLoadSuccess = false;
        // The presenter is kept across view recreation; onPageSelected repeats this check in case
        // it runs first.
        if (null == presenter) {
            presenter = new MedicineOrdersAllImpl(this);
        }
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 1.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible in a pager refreshes only after one successful load, because earlier
        // calls can arrive before the list view is set.
        if (isVisibleToUser && isLoadSuccess) {
            onRefresh();
        }

    }

    private void initView() {
        if (null == mLayoutManager) {
            mLayoutManager = new LinearLayoutManager(getContext());
        }

        if (null == mAdapter) {
            // The adapter starts on the list of an empty MedicineOrdersList and is created once,
            // then reattached whenever the view is rebuilt.
            mAdapter = new MedicineOrdersAdapter(mData.getList(), VIEW_REFUNDS);
            mAdapter.setOnItemClickListener(this);
        }
        mRefundsSRV.setLayoutManager(mLayoutManager);
        mRefundsSRV.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mRefundsSRV.setAdapter(mAdapter);
        mRefundsSRV.showProgress();
        mRefundsSRV.showRecycler();
        mRefundsSRV.hideMoreProgress();
        mRefundsSRV.setRefreshListener(this);
        // Registers this fragment for load-more requests, with a threshold of 1 item from the end
        // of the list.
        mRefundsSRV.setupMoreListener(this, 1);
        mRefundsSRV.setRefreshing(false);
    }

    @Override
    public void findViews(View view) {
        mRefundsSRV = (SuperRecyclerView) view.findViewById(R.id.refunds_SRV);
        // The empty-view image and text stay hidden until the first response or error, so no empty
        // message shows while loading.
        emptyImage = (ImageView) mRefundsSRV.getEmptyView().findViewById(R.id.empty_image);
        emptyText = (TextView) mRefundsSRV.getEmptyView().findViewById(R.id.empty_text);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        mRefundsSRV.setRefreshing(true);
        // The flags are cleared before the request so that a load-more arriving during the refresh
        // is not blocked by the previous list's end state.
        hasMore = true;
        isLastPage = false;
        noDataFlag = false;
        mLayoutManager.scrollToPosition(0);
        onPageSelected();
    }

    public void setLoading() {
        mRefundsSRV.setRefreshing(true);
    }

    public void onPageSelected() {
        page = 1;
        if (null == presenter) {
            presenter = new MedicineOrdersAllImpl(this);
        }
        presenter.initData(page, PAGE_SIZE, CURRENT_STATUS);
    }

    @Override
    public void loadSuccess(MedicineOrdersList data) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        // A null body or null list empties the adapter, and noDataFlag then makes onMoreAsked stop
        // without a request.
        if (null == data || null == data.getList()) {
            noDataFlag = true;
            mAdapter.removeAll();
            mRefundsSRV.setRefreshing(false);
            return;
        }
        noDataFlag = false;
        isLastPage = data.isWasLastPage();
        // Example: after a refresh page is 1, so the response replaces the rows; if it reports a
        // next page, page becomes 2, and the following load-more fetches page 2 and adds its rows
        // through insert.
        if (1 == page) {
            mAdapter.update(data);
            isLoadSuccess = true;
        } else {
            mAdapter.insert(data.getList(), -1);
        }
        if (data.isHasNextPage()) {
            page++;
        } else {
            hasMore = false;
        }
        mRefundsSRV.setRefreshing(false);
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        // Errors stop the refresh spinner and show the empty view before the base fragment handles
        // the error itself.
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mRefundsSRV.setRefreshing(false);
        super.onHttpError(errorInfo);
    }

    @Override
    public void onNetError(Throwable e) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mRefundsSRV.setRefreshing(false);
        super.onNetError(e);
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // A request is sent only while more pages are expected; once the last page has arrived,
        // the user gets a no-more-data toast instead.
        if (noDataFlag || isLastPage) {
            mRefundsSRV.hideMoreProgress();
            return;
        }
        if (hasMore) {
            presenter.initData(page, PAGE_SIZE, CURRENT_STATUS);
        } else {
            ToastUtil.showToast(getContext(), R.string.no_more_data);
        }
        mRefundsSRV.hideMoreProgress();
    }

    /**
     * Cancel and pay taps from the adapter have no effect on this tab.
     */
    @Override
    public void onOrderCancelClick(View view, String orderId) {

    }

    @Override
    public void onOrderPayClick(View view, String orderId) {

    }

    @Override
    public void onOrderBodyClick(View view, String orderId, int orderStatus) {
        Intent intent = new Intent(getContext(), MedicineOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        // The order's status is passed as "from", and the detail screen is started from the host
        // activity with request code 300, so its result goes to the activity.
        intent.putExtra("from", orderStatus);
        getActivity().startActivityForResult(intent, 300);
    }

    @Override
    public void cancelSuccess() {

    }

    @Override
    public void loadFail() {

    }

    @Override
    public void payInfoSuccess(AliPay payData) {

    }
}
