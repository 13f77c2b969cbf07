/*
 * Shows a paged, pull-to-refresh list of medicine orders filtered by the status values in
 * CURRENT_STATUS. It uses the same presenter and paging flow as the all-orders list. Refreshes
 * restart at page 1, loadSuccess replaces or appends rows and moves page forward, and onMoreAsked
 * fetches the next page while the flags allow it. Tapping an order opens its details, while the
 * pay, cancel and pay-info callbacks do nothing here.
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
 * 待收货列表
 */
public class MedicineOrdersNotShippedFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
                   MedicineOrdersAllView,
                   OnMoreListener,
                   MedicineOrdersAdapter.OnItemClickListener {

    /**
     * Display mode passed to MedicineOrdersAdapter for this list.
     */
    private static final int VIEW_NOT_SHIPPED = 2;
    /** 页面大小*/
    private static final int PAGE_SIZE = 10;
    /** 未发货列表视图*/
    private SuperRecyclerView mNotShippedSRV;
    /** 未发货列表适配器*/
    private MedicineOrdersAdapter mAdapter;
    /** 控制列表布局*/
    private LinearLayoutManager mLayoutManager;
    /** 控制页码*/
    private int page = 1;
    /** 是否还有更多数据*/
    private boolean hasMore = true;
    /** 当前页是否是最后一页*/
    private boolean isLastPage = false;
    /** 是否没有数据*/
    private boolean noDataFlag = false;
    /** 根据后台订单状态来定*/
    private final int[] CURRENT_STATUS = new int[]{1};
    /** 订单列表数据*/
    private MedicineOrdersList mData = new MedicineOrdersList();
    /** 绑定后台接口*/
    private MedicineOrdersAllImpl presenter;
    /** 判断数据是否加载成功*/
    private boolean isLoadSuccess;
    /** 列表为空时显示的文字*/
    private TextView emptyText;
    /** 列表为空时显示的图片*/
    private ImageView emptyImage;

    public static MedicineOrdersNotShippedFragment instance() {
        return new MedicineOrdersNotShippedFragment();
    }

    @Override
    public void findViews(View view) {
        mNotShippedSRV = (SuperRecyclerView) view.findViewById(R.id.unshipped_SRV);
        // The placeholders start hidden and are shown by loadSuccess or an error handler, so
        // nothing empty appears before the first reply.
        emptyImage = (ImageView) mNotShippedSRV.getEmptyView().findViewById(R.id.empty_image);
        emptyText = (TextView) mNotShippedSRV.getEmptyView().findViewById(R.id.empty_text);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medicine_orders_not_shipped,
                container, false);
        findViews(view);
        // Reset so that setUserVisibleHint refreshes only after a first page has loaded into this
        // view.
        isLoadSuccess = false;
        if (presenter == null) {
            presenter = new MedicineOrdersAllImpl(this);
        }
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list from page 1.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isLoadSuccess becomes true only once a page has arrived, which also means the views and
        // the layout manager exist.
        if (isVisibleToUser && isLoadSuccess) {
            onRefresh();
        }
    }

    private void initView() {
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(getContext());
        }
        if (mAdapter == null) {
            // Rows reach the adapter only through update, insert and removeAll; mData is not
            // filled here.
            mAdapter = new MedicineOrdersAdapter(mData.getList(), VIEW_NOT_SHIPPED);
            mAdapter.setOnItemClickListener(this);
        }

        mNotShippedSRV.setLayoutManager(mLayoutManager);
        mNotShippedSRV.setRefreshingColorResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        mNotShippedSRV.setAdapter(mAdapter);
        mNotShippedSRV.showProgress();
        mNotShippedSRV.showRecycler();
        mNotShippedSRV.hideMoreProgress();
        mNotShippedSRV.setRefreshListener(this);
        // Calls onMoreAsked for the next page, using a threshold of 1 item.
        mNotShippedSRV.setupMoreListener(this, 1);
        mNotShippedSRV.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        mNotShippedSRV.setRefreshing(true);
        // Resets the paging flags and scrolls to the top, because page 1 will replace the rows.
        hasMore = true;
        isLastPage = false;
        noDataFlag = false;
        mLayoutManager.scrollToPosition(0);

        onPageSelected();
    }

    /**
     * 手动开启，保证显示
     */
    public void setLoading() {
        mNotShippedSRV.setRefreshing(true);
    }

    private void onPageSelected() {
        page = 1;
        if (presenter == null) {
            presenter = new MedicineOrdersAllImpl(this);
        }
        // Every request carries CURRENT_STATUS, a one-element array holding 1, so refreshes and
        // later pages use the same filter.
        presenter.initData(page, PAGE_SIZE, CURRENT_STATUS);
    }

    /**
     * 判断是否有更多的数据
     * @param overallItemsCount          Overall items represent the number of all loaded items in the container (including headers and footers)
     * @param itemsBeforeMore            Unseen item count. i.e. 3 (5 items where positioned before more event occurred, 5 - 2 = 3)
     * @param maxLastVisiblePosition     Last visible position can be used to detect screen jumps, i.e 32 for first time
     *                                   and 37 for the second time if amount of visible items on screen is 5
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // On an empty list or the last page, only the footer is hidden. Otherwise the next page is
        // requested, or a toast is shown when hasMore is false, and the footer is hidden at once.
        if (noDataFlag || isLastPage) {
            mNotShippedSRV.hideMoreProgress();
        } else {
            if (hasMore) {
                presenter.initData(page, PAGE_SIZE, CURRENT_STATUS);
            } else {
                ToastUtil.showToast(getContext(), R.string.no_more_data);
            }
            mNotShippedSRV.hideMoreProgress();
        }
    }

    @Override
    public void loadSuccess(MedicineOrdersList content) {
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        if (content != null && content.getList() != null) {
            noDataFlag = false;
            // Example: page 1 arrives with a next page, so the rows are replaced and page becomes
            // 2. The next onMoreAsked then requests page 2 and appends it. isLastPage makes
            // onMoreAsked stop silently, while hasMore = false gives a toast.
            isLastPage = content.isWasLastPage();
            if (page == 1) {
                // 加载第一页时，直接替换
                mAdapter.update(content);
                isLoadSuccess = true;
            } else {
                // 从第二页开始，添加到最后一位
                mAdapter.insert(content.getList(), -1);
            }
            if (content.isHasNextPage()) {
                // 设置下一页的页号
                page ++;
            } else {
                hasMore = false;
            }

            mNotShippedSRV.setRefreshing(false);
        } else {
            // A null reply or a null list clears the rows and stops paging until the next refresh.
            noDataFlag = true;
            mAdapter.removeAll();
            mNotShippedSRV.setRefreshing(false);
        }
    }

    @Override
    public void loadFail() {

    }

    @Override
    public void cancelSuccess() {

    }

    @Override
    public void onOrderPayClick(View view, String orderId) {

    }

    @Override
    public void onOrderCancelClick(View view, String orderId) {

    }

    @Override
    public void onOrderBodyClick(View view, String orderId, int status) {
        Intent intent = new Intent(getContext(), MedicineOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("from", status);
        // Launched through the activity with request code 300, so the result goes to the host
        // activity.
        getActivity().startActivityForResult(intent, 300);
    }

    @Override
    public void onNetError(Throwable t) {
        // Stops the spinner and shows the placeholders, then lets the base class report the error.
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mNotShippedSRV.setRefreshing(false);
        super.onNetError(t);
    }

    @Override
    public void onHttpError(HttpErrorInfo error) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mNotShippedSRV.setRefreshing(false);
        super.onHttpError(error);
    }


    @Override
    public void payInfoSuccess(AliPay message) {

    }
}
