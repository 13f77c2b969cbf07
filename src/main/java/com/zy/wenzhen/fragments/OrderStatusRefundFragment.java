/*
 * Shows a paged list of consultations whose status is -5 or -4, loaded through
 * OrderStatusPresenterImpl, which answers through onDataLoaded or the error callbacks. The first
 * view creation requests page 1. Pull-to-refresh restarts at page 1, and scrolling to the end
 * requests the next page until the server marks the last one. No cancel or pay handlers are
 * registered on this adapter, and the cancel and payment-result callbacks required by
 * OrderStatusView have empty bodies.
 */
package com.zy.wenzhen.fragments;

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
import com.zy.wenzhen.adapters.OrderStatusRefundFragmentAdapter;
import com.zy.wenzhen.domain.Consultation;
import com.zy.wenzhen.domain.ConsultationList;
import com.zy.wenzhen.presentation.OrderStatusView;
import com.zy.wenzhen.presentation.impl.OrderStatusPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusRefundFragment extends BaseFragment implements
        OrderStatusView, SwipeRefreshLayout.OnRefreshListener,
        OnMoreListener {
    /**
     * Next page to request. It starts at 1, onRefresh resets it, and onDataLoaded advances it
     * after each page not marked last.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 10;
    private boolean hasMore = true;
    private SuperRecyclerView recyclerView;
    private OrderStatusPresenterImpl presenter;
    private OrderStatusRefundFragmentAdapter adapter;
    private boolean isLastPage;
    /**
     * Becomes true once page 1 arrives, so onCreateView only reattaches the adapter on later view
     * creations instead of loading again.
     */
    private boolean isLoadSuccess;
    /**
     * The adapter is built on this list.
     */
    private List<Consultation> data = new ArrayList<Consultation>();
    private ArrayList<Integer> status = new ArrayList<>();

    /**
     * The filter is set in the constructor, so it is in place before any loadData call. Every
     * request from this fragment passes both codes.
     */
    public OrderStatusRefundFragment() {
        status.add(-5);
        status.add(-4);
    }

    @Override
    public void findViews(View view) {
        recyclerView = (SuperRecyclerView) view
                .findViewById(R.id.order_status_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRefreshingColorResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        recyclerView.hideProgress();
        recyclerView.setRefreshListener(this);
        // Load-more fires through onMoreAsked, with a threshold of 1 item.
        recyclerView.setupMoreListener(this, 1);
        // The adapter is built here once per instance but not attached. onDataLoaded attaches it
        // when page 1 arrives, or onCreateView reattaches it to a recreated view.
        if (adapter == null) {
            adapter = new OrderStatusRefundFragmentAdapter(data);
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoadSuccess = false;
        // The presenter must exist before onCreateView, which may request data at once.
        presenter = new OrderStatusPresenterImpl(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_status, container,
                false);
        findViews(view);
        if (!isLoadSuccess) {
            // The spinner is turned on by hand because this load does not come from a user pull.
            recyclerView.getSwipeToRefresh().setRefreshing(true);
            presenter.loadData(page, PAGE_SIZE, status);
        } else {
            recyclerView.setAdapter(adapter);
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onRefresh() {
        // Resetting the page first makes the response take the replace branch in onDataLoaded.
        // Clearing both flags lets load-more run again.
        page = 1;
        presenter.loadData(page, PAGE_SIZE, status);
        hasMore = true;
        isLastPage = false;
    }


    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // After the last page, the footer spinner is hidden and no request is sent.
        if (isLastPage) {
            recyclerView.hideMoreProgress();
            return;
        }
        if (hasMore) {
            presenter.loadData(page, PAGE_SIZE, status);
        } else {
            recyclerView.hideMoreProgress();
            ToastUtil.showToast(getActivity(), "没有更多数据");
        }
    }

    @Override
    public void onDataLoaded(ConsultationList result) {
        // The spinners stop before the null check, so they also stop when no result comes back.
        resetRecyclerView();
        if (result == null) {
            return;
        }
        // Page 1 replaces the rows, and an empty first page clears old ones. Later pages are
        // appended only when they hold items.
        if (page == 1) {
            hasMore = true;
            isLoadSuccess = true;
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }

            if (result.getList() != null && result.getList().size() > 0) {
                adapter.updateData(result.getList());
            } else if (adapter != null && adapter.getItemCount() > 0) {
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }
        } else if (result.getList() != null && !result.getList().isEmpty()) {
            this.adapter.addItems(result.getList());
        }
        // Example: a first page not marked last moves page to 2, and the next scroll requests page
        // 2. A page marked last sets both flags and leaves page unchanged.
        if (result.isLastPage()) {
            hasMore = false;
            isLastPage = true;
        } else {
            page += 1;
        }
        // With no rows, the empty view gets the order image and a no-records message.
        if (adapter != null && adapter.getItemCount() == 0) {
            TextView tv = (TextView) recyclerView.getEmptyView()
                    .findViewById(R.id.textView);
            ((ImageView) recyclerView.getEmptyView()
                    .findViewById(R.id.empty_view))
                    .setImageResource(R.drawable.default_order);
            tv.setText("暂无订单记录~~");
        }
    }

    private void resetRecyclerView() {
        recyclerView.setRefreshing(false);
        recyclerView.hideProgress();
        recyclerView.hideMoreProgress();
    }

    private void setAdapter(List<Consultation> data) {
        if (adapter == null) {
            this.adapter = new OrderStatusRefundFragmentAdapter(data);
            recyclerView.setAdapter(this.adapter);
        } else {
            adapter.updateData(data);
        }
    }

    @Override
    public void onNetError(Throwable error) {
        super.onNetError(error);
        // The spinners are stopped after the base error handling, so a failed request does not
        // leave the refresh or footer spinner running.
        resetRecyclerView();
    }


    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        super.onHttpError(errorInfo);
        resetRecyclerView();
    }

    @Override
    public void cancelOrderSuccess() {

    }

    @Override
    public void getTreatmentId(Integer result) {

    }

    @Override
    public void getTreatmentIdDefault() {

    }
}
