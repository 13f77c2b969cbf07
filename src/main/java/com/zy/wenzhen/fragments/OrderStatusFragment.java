/*
 * Shows a paged list of consultation orders and lets the user cancel or pay for one from its row.
 * OrderStatusPresenterImpl does the loading and reports back through onDataLoaded, the error
 * callbacks, cancelOrderSuccess and the two payment-result callbacks. The first view creation
 * requests page 1. Pull-to-refresh starts again at page 1, and scrolling to the end requests the
 * next page until the server marks the last one. A paid order takes this path: the row's pay
 * callback, PayUtil, onAliPaySuccess, a 1-second delayed handler message, then
 * presenter.getTreatmentId, whose reply clears and reloads the list.
 */
package com.zy.wenzhen.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import com.zy.wenzhen.adapters.OrderStatusFragmentAdapter;
import com.zy.wenzhen.domain.Consultation;
import com.zy.wenzhen.domain.ConsultationList;
import com.zy.wenzhen.presentation.OrderStatusView;
import com.zy.wenzhen.presentation.impl.OrderStatusPresenterImpl;
import com.zy.wenzhen.utils.PayUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusFragment extends BaseFragment implements OrderStatusView,
        SwipeRefreshLayout.OnRefreshListener, OnMoreListener, PayUtil.OnResultCallback {
    /**
     * Next page number to request. It starts at 1, onRefresh resets it, and onDataLoaded advances
     * it after each page that is not the last.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Both paging flags are set when the server marks a page as the last, and onRefresh clears
     * them. onMoreAsked reads them to stop further requests.
     */
    private boolean hasMore = true;
    private SuperRecyclerView recyclerView;
    private OrderStatusPresenterImpl presenter;
    private OrderStatusFragmentAdapter adapter;
    private boolean isLastPage;
    /**
     * Set once page 1 has loaded, so a view recreated later does not repeat the initial request.
     */
    private boolean isLoadSuccess;
    /**
     * Holds the list from the most recent response, whether page 1 or a later page. This is the
     * list passed to adapter.cleanAll before each reload.
     */
    private List<Consultation> consultationData;
    private PayUtil payUtil;
    /**
     * Set when pay is clicked and read by the handler after the delay, so the result query targets
     * the order that was paid.
     */
    private String mOrderId;
    // Message 1 queries the payment result of the current order
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                presenter.getTreatmentId(mOrderId);
            }
        }
    };
    /**
     * Nothing in this class adds to this list, so every loadData call here passes an empty status
     * filter.
     */
    private ArrayList<Integer> status = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoadSuccess = false;
        // The presenter must exist before onCreateView, which may call loadData straight away.
        presenter = new OrderStatusPresenterImpl(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_status, container, false);
        findViews(view);
        if (!isLoadSuccess) {
            // The spinner is switched on by hand because this load starts without the user pulling
            // to refresh.
            recyclerView.getSwipeToRefresh().setRefreshing(true);
            presenter.loadData(page, PAGE_SIZE, status);
        }
        // A new PayUtil is created for each view and reports to onAliPaySuccess.
        payUtil = new PayUtil(getContext());
        payUtil.setOnResultCallback(this);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void findViews(View view) {
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.order_status_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        recyclerView.hideProgress();
        recyclerView.setRefreshListener(this);
        // Load-more fires through onMoreAsked, with a threshold of 1 item.
        recyclerView.setupMoreListener(this, 1);
        // The adapter is built once per fragment instance so loaded rows survive view recreation.
        // It is attached to each new view here.
        if (adapter == null) {
            adapter = new OrderStatusFragmentAdapter(consultationData);
        }
        recyclerView.setAdapter(adapter);
        adapter.setRefreshList(new OrderStatusFragmentAdapter.RefreshList() {
            @Override
            public void cancelOrder(View view, final String orderId) {
                // Cancelling needs confirmation. Only the positive button calls
                // presenter.cancelOrder, and success arrives later in cancelOrderSuccess.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("是否取消该订单");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.cancelOrder(orderId);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }

            @Override
            public void pay(String data, String orderId) {
                // The order id is stored before payment starts, for the delayed result query. A
                // null payment string skips payment entirely.
                mOrderId = orderId;
                if (data != null) {
                    payUtil.pay(data);
                }
            }

            @Override
            public void freePay(String orderId) {
                // A free order needs no payment SDK, so the list is cleared and reloaded from page
                // 1 at once.
                adapter.cleanAll(consultationData);
                OrderStatusFragment.this.onRefresh();
                ToastUtil.showToast(getActivity(), "支付成功");
            }
        });

    }

    @Override
    public void onRefresh() {
        // The page is reset before the request, so page 1 is requested and onDataLoaded takes its
        // replace branch rather than appending.
        page = 1;
        presenter.loadData(page, PAGE_SIZE, status);
        hasMore = true;
        isLastPage = false;
    }


    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // A last-page state hides the footer spinner without a request, so repeated scrolling at
        // the end does nothing.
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
        // The spinners are stopped first, so they also stop when result is null.
        resetRecyclerView();
        if (result == null) {
            return;
        }
        consultationData = result.getList();
        // Page 1 replaces the contents. An empty first page clears stale rows rather than leaving
        // old data on screen.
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
            adapter.addItems(result.getList());
        }
        // Example: page 1 arrives not marked last, so page becomes 2 and the next onMoreAsked
        // requests page 2. If page 2 is marked last, page stays 2 and further requests stop.
        if (result.isLastPage()) {
            hasMore = false;
            isLastPage = true;
        } else {
            page += 1;
        }
        // With no rows, the library's empty view is filled with the order image and a no-records
        // message.
        if (adapter != null && adapter.getItemCount() == 0) {
            TextView tv = (TextView) recyclerView.getEmptyView()
                    .findViewById(R.id.textView);
            ((ImageView) recyclerView.getEmptyView()
                    .findViewById(R.id.empty_view))
                    .setImageResource(R.drawable.default_order);
            tv.setText("暂无订单记录~~");
        }
    }

    @Override
    public void cancelOrderSuccess() {
        // The list is cleared and reloaded from page 1 so the cancelled order's new state shows.
        adapter.cleanAll(consultationData);
        onRefresh();
        ToastUtil.showToast(getContext(), "取消订单成功");
    }

    @Override
    public void getTreatmentId(Integer result) {
        dismissNormalProgressDialog();
        if (consultationData != null) {
            adapter.cleanAll(consultationData);
        }
        onRefresh();
        ToastUtil.showToast(getActivity(), "支付成功");
    }

    @Override
    public void getTreatmentIdDefault() {
        dismissNormalProgressDialog();
        ToastUtil.showToast(getActivity(), "支付失败");
    }

    private void resetRecyclerView() {
        recyclerView.setRefreshing(false);
        recyclerView.hideProgress();
        recyclerView.hideMoreProgress();
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        super.onHttpError(errorInfo);
        resetRecyclerView();
    }

    public void onNetError(Throwable error) {
        super.onNetError(error);
        resetRecyclerView();
    }

    @Override
    public void onAliPaySuccess(String status) {
        // The payment-result query waits 1000 ms, sent as message 1 to the handler, while a
        // progress dialog stays up. getTreatmentId or getTreatmentIdDefault dismisses the dialog.
        showNormalProgressDialog("支付结果查询中。。。");
        handler.sendEmptyMessageDelayed(1, 1000);

    }
}
