/*
 * Shows a paged, pull-to-refresh list of medicine orders in the unpaid layout and lets the user
 * pay for or cancel each order. A refresh goes through onRefresh and onPageSelected, which reset
 * paging and ask MedicineOrdersAllImpl for page 1. The presenter answers through loadSuccess or
 * the error callbacks, and onMoreAsked requests later pages using the page counter that
 * loadSuccess advances. Paying opens a bottom sheet whose radio buttons set payType. WeChat
 * payment goes straight to WXPayUtils, while Alipay first fetches pay info from the presenter and
 * then runs it through PayUtil, whose success comes back in onAliPaySuccess.
 */
package com.zy.wenzhen.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.hospital.patient.wxapi.WXPayEntryActivity;
import com.zy.hospital.patient.wxapi.WXPayUtils;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.MedicineOrderDetailsActivity;
import com.zy.wenzhen.activities.MedicineOrdersActivity;
import com.zy.wenzhen.adapters.MedicineOrdersAdapter;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.MedicineOrdersList;
import com.zy.wenzhen.presentation.MedicineOrdersAllView;
import com.zy.wenzhen.presentation.impl.MedicineOrdersAllImpl;
import com.zy.wenzhen.utils.PayUtil;

public class MedicineOrdersUnpaidFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, MedicineOrdersAllView,
        MedicineOrdersAdapter.OnItemClickListener, OnMoreListener, PayUtil.OnResultCallback {

    /**
     * Number of orders asked for on every presenter.initData call, both on refresh and on
     * load-more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Mode handed to MedicineOrdersAdapter so it renders rows in the unpaid layout.
     */
    private static final int VIEW_UNPAID = 1;
    private static final int VIEW_NOT_SHIPPED = 2;

    /**
     * payType holds one of these two codes; 1001 is also reused as the request code in
     * onOrderBodyClick.
     */
    private static final int WE_CHAT_PAY = 1001;//微信支付
    private static final int ZFB_PAY = 1002;//支付宝支付

    private SuperRecyclerView mUnpaidSRV;
    private MedicineOrdersAllImpl presenter;
    private MedicineOrdersAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Next page to request; onPageSelected sets it back to 1 and loadSuccess increments it while
     * the server reports a next page.
     */
    private int page = 1;
    /**
     * Becomes false once a response has no next page; onMoreAsked then shows a toast instead of
     * loading.
     */
    private boolean hasMore = true;
    private boolean isLastPage = false;
    /**
     * Set when a response carries no list at all; together with isLastPage it makes onMoreAsked
     * return without a request.
     */
    private boolean noDataFlag = false;  //是否无数据了
    /**
     * Only its list is handed to the adapter, once, in initView; later data reaches the adapter
     * through update and insert.
     */
    private MedicineOrdersList mData = new MedicineOrdersList();

    /**
     * Kept across dialogs, so a reopened pay sheet pre-selects the last method chosen; starts as
     * WeChat.
     */
    private int payType  = WE_CHAT_PAY;//支付方式  微信 支付宝

    /**
     * Single-element status array passed unchanged with every initData request.
     */
    private final int[] CURRENT_STATUS = {0};

    private ImageView emptyImage;
    private TextView emptyText;

    private PayUtil payUtil;

    /**
     * True after a first page has loaded; setUserVisibleHint only refreshes once this is set.
     * onCreateView clears it for each new view.
     */
    private boolean isLoadSuccess;

    public static MedicineOrdersUnpaidFragment instance() {
        return new MedicineOrdersUnpaidFragment();
    }

    @Override
    public void findViews(View v) {
        mUnpaidSRV = (SuperRecyclerView) v.findViewById(R.id.unpaid_SRV);
        // The empty placeholder stays hidden until the first response or error, so it does not
        // show while the first load is still running.
        emptyImage = (ImageView) mUnpaidSRV.getEmptyView().findViewById(R.id.empty_image);
        emptyText = (TextView) mUnpaidSRV.getEmptyView().findViewById(R.id.empty_text);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medicine_orders_unpaid, container, false);
        findViews(view);
        isLoadSuccess = false;
        // The presenter survives view recreation and is only built the first time.
        if (presenter == null)
            presenter = new MedicineOrdersAllImpl(this);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so coming back from the details screen or a payment
        // screen shows the current list.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isLoadSuccess) {
            onRefresh();
        }
    }

    private void initView() {
        // Layout manager and adapter are reused when the view is recreated, so the adapter keeps
        // its items and only the new SuperRecyclerView is wired to them.
        if (mLayoutManager == null)
            mLayoutManager = new LinearLayoutManager(getContext());
        if (mAdapter == null) {
            mAdapter = new MedicineOrdersAdapter(mData.getList(), VIEW_UNPAID);
            mAdapter.setOnItemClickListener(this);
        }
        mUnpaidSRV.setLayoutManager(mLayoutManager);
        mUnpaidSRV.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mUnpaidSRV.setAdapter(mAdapter);
        mUnpaidSRV.showProgress();
        mUnpaidSRV.showRecycler();
        mUnpaidSRV.hideMoreProgress();
        mUnpaidSRV.setRefreshListener(this);
        // Registers this fragment as the load-more listener with a threshold of 1 item.
        mUnpaidSRV.setupMoreListener(this, 1);
        mUnpaidSRV.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Both the swipe gesture and cancelSuccess land here: show the spinner, clear every
        // end-of-list flag and scroll to the top before reloading page 1.
        mUnpaidSRV.setRefreshing(true);
        hasMore = true;
        isLastPage = false;
        noDataFlag = false;
        mLayoutManager.scrollToPosition(0);
        onPageSelected();
    }
    public void setLoading() {
        mUnpaidSRV.setRefreshing(true);
    }
    public void onPageSelected() {
        // Always restarts at page 1; the presenter is built here too in case this runs before
        // onCreateView.
        page = 1;
        if (presenter == null)
            presenter = new MedicineOrdersAllImpl(this);
        presenter.initData(page, PAGE_SIZE, CURRENT_STATUS);
    }
    @Override
    public void loadSuccess(MedicineOrdersList data) {
        // Revealed now so that if the adapter ends up empty, SuperRecyclerView's empty view shows
        // its image and text.
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        // A null response or list counts as no orders: the adapter is emptied and noDataFlag stops
        // further load-more requests.
        if (data == null || data.getList() == null) {
            noDataFlag = true;
            mAdapter.removeAll();
            mUnpaidSRV.setRefreshing(false);
            return;
        }
        noDataFlag = false;
        isLastPage = data.isWasLastPage();
        // Page 1 replaces the adapter contents, later pages are appended. Example: the first
        // response with hasNextPage true replaces the list and moves page to 2; the next
        // onMoreAsked fetches page 2 and appends it; if that one has no next page, hasMore turns
        // false and page stays 2.
        if (page == 1) {
            mAdapter.update(data);
            isLoadSuccess = true;
        } else
            mAdapter.insert(data.getList(), -1);
        if (data.isHasNextPage())
            page++;
        else
            hasMore = false;
        mUnpaidSRV.setRefreshing(false);
    }

    @Override
    public void loadFail() {

    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        // On an HTTP error the spinner stops and the empty placeholder becomes visible before the
        // base class handles the error.
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mUnpaidSRV.setRefreshing(false);
        super.onHttpError(errorInfo);
    }

    @Override
    public void onNetError(Throwable e) {
        // Same handling for a network failure: stop the spinner, reveal the placeholder, then
        // defer to the base class.
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mUnpaidSRV.setRefreshing(false);
        super.onNetError(e);
    }

    @Override
    public void cancelSuccess() {
        // Reloading from page 1 makes the cancelled order drop out of the list.
        ToastUtil.showToast(getContext(), R.string.cancel_order_success);
        onRefresh();
    }

    @Override
    public void payInfoSuccess(AliPay aliPay) {
        // PayUtil is created once, on the first Alipay answer, and reused with this fragment as
        // its result callback.
        if(payUtil == null){
            payUtil = new PayUtil(getContext());
            payUtil.setOnResultCallback(this);
        }
        // Payment starts only when the server returned a non-empty order string; otherwise nothing
        // happens.
        if(!TextUtils.isEmpty(aliPay.getMessage())){
            payUtil.pay(aliPay.getMessage());
        }
    }

    @Override
    public void onAliPaySuccess(String toastMessage) {
        // Casting the host to MedicineOrdersActivity means this fragment must live in that
        // activity; after an Alipay success it switches the pager to tab index 2.
        ToastUtil.showToast(getContext() , R.string.pay_success);
        ((MedicineOrdersActivity)getActivity()).getmVP().setCurrentItem(2);
    }

    private void initPayPop(String orderId) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = View.inflate(getContext(), R.layout.pay_dialog_item, null);
        // Taps outside the sheet do not close it; the pay button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        onMyClick(view, dialog, orderId);
    }

    private void onMyClick(View v, final BottomSheetDialog dialog, final String orderId) {
        Button btn = (Button) v.findViewById(R.id.btn_pay_orders);
        final RadioButton radioButtonWeChat = (RadioButton) v.findViewById(R.id.radioButton_wechat);
        final RadioButton radioButtonZFB = (RadioButton) v.findViewById(R.id.radioButton_zfb);
        TextView textView = (TextView) v.findViewById(R.id.pay_reminder_text);
        textView.setText(getResources().getString(R.string.pay_remind_medicine));

        // The two radio buttons are not in a group, so checked state is set by hand here and in
        // both click listeners to keep exactly one checked.
        if (WE_CHAT_PAY == payType) {
            radioButtonWeChat.setChecked(true);
            radioButtonZFB.setChecked(false);
        } else if (ZFB_PAY == payType) {
            radioButtonWeChat.setChecked(false);
            radioButtonZFB.setChecked(true);
        }

        radioButtonWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = WE_CHAT_PAY;
                radioButtonWeChat.setChecked(true);
                radioButtonZFB.setChecked(false);
            }
        });
        radioButtonZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = ZFB_PAY;
                radioButtonWeChat.setChecked(false);
                radioButtonZFB.setChecked(true);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed after either payment path has been started.
                if (payType == WE_CHAT_PAY) {
                    payWeChatResult(orderId);
                } else if (payType == ZFB_PAY) {
                    payZFBResult(orderId);
                }
                dialog.dismiss();
            }
        });
    }

    private void payWeChatResult(String orderId) {
        LogUtil.d("payWeChatResult", "启用微信支付");
        WXPayUtils.pay(getContext(), orderId);
        // Static marker on WXPayEntryActivity telling that shared WeChat callback screen the
        // payment was for a medicine order; it is set after WXPayUtils.pay returns.
        WXPayEntryActivity.payType = "MedicineOrder";
    }


    private void payZFBResult(String orderId) {
        LogUtil.d("payWeChatResult", "启用支付宝支付");
        // Only requests pay info here; the Alipay payment itself starts in payInfoSuccess when the
        // presenter answers.
        presenter.getPayInfo(orderId);
    }

    @Override
    public void onOrderPayClick(View v, final String orderId) {
        initPayPop(orderId);
    }

    @Override
    public void onOrderCancelClick(View v, final String orderId) {
        // Cancelling needs confirmation; confirm calls presenter.onCancelClick, whose success
        // arrives in cancelSuccess and triggers a refresh.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(getString(R.string.is_medicine_order_cancel))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                //确认取消此订单
                                presenter.onCancelClick(orderId);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).show();
    }

    @Override
    public void onOrderBodyClick(View v, String orderId, int orderStatus) {
        // Opens the order details with the order id and its status under "from"; it is started
        // through the host activity with request code 1001, so the result goes to the activity,
        // not this fragment.
        Intent intent = new Intent(getContext(), MedicineOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("from", orderStatus);
        getActivity().startActivityForResult(intent,WE_CHAT_PAY);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // At the end of the data only the footer spinner is hidden and no request is made.
        if (noDataFlag || isLastPage) {
            mUnpaidSRV.hideMoreProgress();
            return;
        }
        // Requests the page that loadSuccess last advanced to; the footer progress is hidden right
        // after the request is issued, not when it answers.
        if (hasMore) {
            presenter.initData(page, PAGE_SIZE, CURRENT_STATUS);
        } else {
            ToastUtil.showToast(getContext(), R.string.no_more_data);
        }
        mUnpaidSRV.hideMoreProgress();
    }
}
