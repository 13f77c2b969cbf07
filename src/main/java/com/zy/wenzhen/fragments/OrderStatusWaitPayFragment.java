/*
 * Shows orders with status 0 and lets the user cancel or pay for them, using
 * OrderStatusPresenterImpl for loading, cancelling and querying payment results. There is no
 * load-more listener, so requests come only from the first view creation and from onRefresh, both
 * starting at page 1. A paid order takes this path: onPayClick, PayUtil, onAliPaySuccess, then a
 * handler message 1 second later that calls presenter.getTreatmentId. Its reply clears the list
 * and reloads it, and cancelOrderSuccess does the same after a confirmed cancel.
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

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.OrderStatusWaitPayFragmentAdapter;
import com.zy.wenzhen.domain.Consultation;
import com.zy.wenzhen.domain.ConsultationList;
import com.zy.wenzhen.presentation.OrderStatusView;
import com.zy.wenzhen.presentation.impl.OrderStatusPresenterImpl;
import com.zy.wenzhen.utils.PayUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusWaitPayFragment extends BaseFragment implements
        OrderStatusView, SwipeRefreshLayout.OnRefreshListener, PayUtil.OnResultCallback {
    /**
     * Page to request, reset by onRefresh and advanced in onDataLoaded when the page is not marked
     * last.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 10;
    private boolean hasMore = true;
    private SuperRecyclerView recyclerView;
    private OrderStatusPresenterImpl presenter;
    private OrderStatusWaitPayFragmentAdapter adapter;
    /**
     * Becomes true once page 1 arrives, so a recreated view reattaches the adapter instead of
     * requesting again.
     */
    private boolean isLoadSuccess;
    /**
     * Replaced by each response's list in onDataLoaded. That latest list is what gets passed to
     * adapter.cleanAll.
     */
    private List<Consultation> consultationData = new ArrayList<>();
    /**
     * findViews reads this field instead of its parameter, so onCreateView must assign it before
     * calling findViews.
     */
    private View view;
    private PayUtil payUtil;
    /**
     * Set in onPayClick and read by the delayed handler message, so the result query targets the
     * paid order.
     */
    private String mOrderId;
    // Message 1 queries the payment result of the current order
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what== 1){
                presenter.getTreatmentId(mOrderId);
            }
        }
    };
    private ArrayList<Integer> status = new ArrayList<>();

    /**
     * Every request from this fragment passes the single status 0.
     */
    public OrderStatusWaitPayFragment() {
        status.add(0);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoadSuccess = false;
        // The presenter must exist before onCreateView, which may call loadData at once.
        presenter = new OrderStatusPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_status, container, false);
        findViews(view);
        if (!isLoadSuccess) {
            // The spinner is shown by hand because this first load is not started by a user pull.
            recyclerView.getSwipeToRefresh().setRefreshing(true);
            presenter.loadData(page, PAGE_SIZE, status);
        } else {
            recyclerView.setAdapter(adapter);
        }
        // A new PayUtil is created with each view and reports back to onAliPaySuccess.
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
        recyclerView = (SuperRecyclerView) this.view
                .findViewById(R.id.order_status_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRefreshingColorResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        recyclerView.hideProgress();
        recyclerView.setRefreshListener(this);
        // Built once on an empty list and not attached here; onDataLoaded attaches it on page 1,
        // or onCreateView reattaches it to a recreated view.
        if (adapter == null) {
            adapter = new OrderStatusWaitPayFragmentAdapter(consultationData);
        }
        adapter.setRefreshList(new OrderStatusWaitPayFragmentAdapter.RefreshList() {
            @Override
            public void onOrderCancelClick(View view, final String orderId) {
                // Cancelling asks for confirmation. Only the positive button calls
                // presenter.cancelOrder, and cancelOrderSuccess handles the reply.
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
            public void onPayClick(String data, String orderId) {
                // The order id is stored before payment starts, so the delayed query knows which
                // order to check. A null payment string means nothing is paid.
                mOrderId = orderId;
                if (data!=null){
                    payUtil.pay(data);
                }
            }

            @Override
            public void freePay(String orderId) {
                // A free order skips PayUtil, so the list is cleared and reloaded at once.
                adapter.cleanAll(consultationData);
                OrderStatusWaitPayFragment.this.onRefresh();
                ToastUtil.showToast(getActivity(), "支付成功");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Requests page 1 so that onDataLoaded replaces the rows rather than appending.
        page = 1;
        presenter.loadData(page, PAGE_SIZE, status);
        hasMore = true;
    }

    @Override
    public void onDataLoaded(ConsultationList result) {
        // The spinners stop before the null check, so they also stop when the result is null.
        resetRecyclerView();
        if (result == null) {
            return;
        }
        consultationData = result.getList();
        // Page 1 replaces the rows, and an empty first page clears stale ones. Other pages are
        // appended only when they contain items.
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
        // Example: a page 1 response not marked last moves page to 2. The next onRefresh sets it
        // back to 1 before requesting.
        if (result.isLastPage()) {
            hasMore = false;
        } else {
            page += 1;
        }
        // With no rows left, the empty view shows the order image and a no-records message.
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
        // Clears the rows and reloads from page 1 so the cancelled order's new state shows.
        adapter.cleanAll(consultationData);
        onRefresh();
        ToastUtil.showToast(getContext(), "取消订单成功");
    }

    @Override
    public void getTreatmentId(Integer result) {
        dismissNormalProgressDialog();
        if (consultationData!=null){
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
        // The result query is delayed by 1000 ms, sent as message 1 to the handler, under a
        // progress dialog. getTreatmentId or getTreatmentIdDefault later dismisses the dialog.
        showNormalProgressDialog("支付结果查询中。。。");
        handler.sendEmptyMessageDelayed(1,1000);

    }
}
