/*
 * Lists medicine orders whose status is in CURRENT_STATUS (the single code 2) as a paged,
 * pull-to-refresh list. A MedicineOrdersAllImpl presenter is given this fragment as its view and
 * is asked for pages through initData. Responses come back through loadSuccess, onHttpError or
 * onNetError. onRefresh resets the paging flags and page, loadSuccess advances them, and
 * onMoreAsked reads them to decide whether to fetch the next page. Tapping an order opens
 * MedicineOrderDetailsActivity.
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
 * Description: 药品订单页面-待发货
 */

public class MedicineOrdersUndeliveredFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        MedicineOrdersAllView, OnMoreListener, MedicineOrdersAdapter.OnItemClickListener {

    /**
     * VIEW_UNDELIVERED selects the adapter's display mode, and PAGE_SIZE rows are asked for per
     * request.
     */
    private static final int VIEW_UNDELIVERED = 3;
    private static final int PAGE_SIZE = 10;

    private SuperRecyclerView mUndeliveredSRV;
    private ImageView emptyImage;
    private TextView emptyText;

    private LinearLayoutManager mLayoutManager;
    private MedicineOrdersAdapter mAdapter;

    /**
     * page is the page number the next request uses; hasMore, isLastPage and noDataFlag decide
     * whether onMoreAsked fetches anything.
     */
    private int page = 1;
    private boolean hasMore = true;
    private boolean isLastPage = false;
    private boolean noDataFlag = false;

    /**
     * Set only after page 1 loads; setUserVisibleHint relies on it so it cannot touch the list
     * before onCreateView has built it.
     */
    private boolean isLoadSuccess;

    private MedicineOrdersList mData = new MedicineOrdersList();
    private MedicineOrdersAllImpl presenter;

    // Order statuses listed on this tab
    private final int[] CURRENT_STATUS = new int[]{2};

    public static MedicineOrdersUndeliveredFragment instance() {
        return new MedicineOrdersUndeliveredFragment();
    }

    @Override
    public void findViews(View view) {
        mUndeliveredSRV = (SuperRecyclerView) view.findViewById(R.id.undelivered_SRV);
        // Empty-state image and text are looked up inside the list's empty view and hidden until a
        // load finishes or fails.
        emptyImage = (ImageView) mUndeliveredSRV.getEmptyView().findViewById(R.id.empty_image);
        emptyText = (TextView) mUndeliveredSRV.getEmptyView().findViewById(R.id.empty_text);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medicine_orders_undelivered, container, false);
        findViews(view);
        isLoadSuccess = false;
        // The presenter survives view recreation and is made only once; onPageSelected guards the
        // same way.
        if (null == presenter) {
            presenter = new MedicineOrdersAllImpl(this);
        }

        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes on becoming visible only after a successful first load, because pager
        // visibility calls can precede view creation.
        if (isVisibleToUser && isLoadSuccess) {
            onRefresh();
        }
    }

    private void initView() {
        if (null == mLayoutManager) {
            mLayoutManager = new LinearLayoutManager(getContext());
        }

        if (null == mAdapter) {
            // Built once on the list of an empty MedicineOrdersList and reattached, together with
            // the layout manager, on later view rebuilds.
            mAdapter = new MedicineOrdersAdapter(mData.getList(), VIEW_UNDELIVERED);
            mAdapter.setOnItemClickListener(this);
        }
        mUndeliveredSRV.setLayoutManager(mLayoutManager);
        mUndeliveredSRV.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mUndeliveredSRV.setAdapter(mAdapter);
        mUndeliveredSRV.showProgress();
        mUndeliveredSRV.showRecycler();
        mUndeliveredSRV.hideMoreProgress();
        mUndeliveredSRV.setRefreshListener(this);
        // Load-more fires when scrolling reaches within 1 item of the end.
        mUndeliveredSRV.setupMoreListener(this, 1);
        mUndeliveredSRV.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        mUndeliveredSRV.setRefreshing(true);
        // Paging flags are cleared before the first-page request so that load-more is possible
        // again after a refresh.
        hasMore = true;
        isLastPage = false;
        noDataFlag = false;
        mLayoutManager.scrollToPosition(0);
        onPageSelected();
    }

    public void setLoading() {
        mUndeliveredSRV.setRefreshing(true);
    }

    public void onPageSelected() {
        // Always restarts at page 1, so the response that follows replaces the list rather than
        // extending it.
        page = 1;
        if (null == presenter) {
            presenter = new MedicineOrdersAllImpl(this);
        }
        presenter.initData(page, PAGE_SIZE, CURRENT_STATUS);
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // No request is made after an empty response or the last page; if no next page was
        // reported, a toast tells the user there is no more data.
        if (noDataFlag || isLastPage) {
            mUndeliveredSRV.hideMoreProgress();
            return;
        }
        if (hasMore) {
            presenter.initData(page, PAGE_SIZE, CURRENT_STATUS);
        } else {
            ToastUtil.showToast(getContext(), R.string.no_more_data);
        }
        mUndeliveredSRV.hideMoreProgress();
    }

    @Override
    public void loadSuccess(MedicineOrdersList data) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        // A null response or null list clears all rows and blocks further load-more through
        // noDataFlag.
        if (null == data || null == data.getList()) {
            noDataFlag = true;
            mAdapter.removeAll();
            mUndeliveredSRV.setRefreshing(false);
            return;
        }
        noDataFlag = false;
        isLastPage = data.isWasLastPage();
        // Example: page 1 replaces the adapter contents through update; a response with a next
        // page moves page to 2, so the next onMoreAsked requests page 2 and its rows are inserted.
        // A response without a next page sets hasMore to false instead.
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
        mUndeliveredSRV.setRefreshing(false);
    }

    @Override
    public void onOrderBodyClick(View view, String orderId, int orderStatus) {
        Intent intent = new Intent(getContext(), MedicineOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        // "orderId" and the status as "from" are passed to the detail screen, which is started
        // through the host activity with request code 300.
        intent.putExtra("from", orderStatus);
        getActivity().startActivityForResult(intent, 300);
    }

    @Override
    public void onOrderCancelClick(View view, String orderId) {

    }

    @Override
    public void onOrderPayClick(View view, String orderId) {

    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        // Failed loads end the spinner and show the empty state, then defer to BaseFragment's
        // error handling.
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mUndeliveredSRV.setRefreshing(false);
        super.onHttpError(errorInfo);
    }

    @Override
    public void onNetError(Throwable e) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mUndeliveredSRV.setRefreshing(false);
        super.onNetError(e);
    }

    /**
     * cancelSuccess, loadFail and payInfoSuccess take no action on this tab.
     */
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
