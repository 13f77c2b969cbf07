/*
 * Shows a paged, pull-to-refresh list of all medicine orders and lets the user open, cancel or pay
 * for one. Each refresh (on resume, on becoming visible after a first load, and after a cancel)
 * resets the paging flags and asks MedicineOrdersAllImpl for page 1; the presenter is given this
 * fragment as its view. loadSuccess replaces or appends rows and moves page forward, and
 * onMoreAsked requests the next page while the flags allow it. Paying opens a bottom sheet whose
 * choice is kept in payType. WeChat goes straight to WXPayUtils. Alipay first fetches pay info
 * through the presenter and then hands it to PayUtil, whose success callback switches the host
 * activity's pager.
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

/**
 * 药品订单，全部订单列表
 */
public class MedicineOrdersAllFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
                   MedicineOrdersAllView,
                   MedicineOrdersAdapter.OnItemClickListener,
                   OnMoreListener,
                   PayUtil.OnResultCallback {

    /**
     * Display mode passed to MedicineOrdersAdapter for this list.
     */
    private static final int VIEW_ALL = 0;

    private static final int VIEW_NOT_SHIPPED = 2;
    /** 页面大小*/
    private static final int PAGE_SIZE = 10;

    /**
     * 微信支付
     */
    private static final int WE_CHAT_PAY = 1001;
    /**
     * 支付宝支付
     */
    private static final int ZFB_PAY = 1002;
    /** 全部订单列表视图*/
    private SuperRecyclerView mAllSRV;
    /** 全部列表适配器*/
    private MedicineOrdersAdapter mAdapter;
    /** 控制列表的布局*/
    private LinearLayoutManager mLayoutManager;

    /**
     * Created on the first Alipay pay-info response and reused after that, with this fragment
     * registered as its result callback.
     */
    private PayUtil payUtil;
    /** 控制页码*/
    private int page = 1;

    /** 是否还有下一页*/
    private boolean hasMore = true;

    /** 控制是否是最后一页*/
    private boolean isLastPage = false;
    /**
     * 没有数据标志位
     */
    private boolean noDataFlag = false;

    /** 绑定后台接口的方法*/
    private MedicineOrdersAllImpl presenter;

    /** 数据类型*/
    private MedicineOrdersList mData = new MedicineOrdersList();

    /** 判断是否加载成功*/
    private boolean isLoadSuccess;

    /** 列表为空时的文字*/
    private TextView emptyText;

    /** 列表为空时的图片*/
    private ImageView emptyImage;

    /**
     * The last payment method picked in the bottom sheet, defaulting to WeChat. It outlives each
     * dialog, so the next sheet opens with the same radio button checked.
     */
    private int payType = WE_CHAT_PAY;

    public static MedicineOrdersAllFragment instance() {
        return new MedicineOrdersAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medicine_orders_all,
                container, false);
        // findViews must run before initView, because initView configures mAllSRV.
        findViews(view);
        // Cleared on every view creation so that setUserVisibleHint does not refresh until a first
        // page has arrived in this new view.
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
        // The isLoadSuccess guard matters because the hint can arrive before onCreateView, while
        // mAllSRV and mLayoutManager are still null. The first load is already started by
        // onResume.
        if (isVisibleToUser && isLoadSuccess) {
            onRefresh();
        }
    }

    private void initView() {
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(getContext());
        }
        if (mAdapter == null) {
            // mData is never filled in this fragment; rows reach the adapter only through update,
            // insert and removeAll in loadSuccess.
            mAdapter = new MedicineOrdersAdapter(mData.getList(), VIEW_ALL);
            mAdapter.setOnItemClickListener(this);
        }

        mAllSRV.setLayoutManager(mLayoutManager);
        mAllSRV.setRefreshingColorResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        mAllSRV.setAdapter(mAdapter);
        mAllSRV.showProgress();
        mAllSRV.showRecycler();
        mAllSRV.hideMoreProgress();
        mAllSRV.setRefreshListener(this);
        // Calls onMoreAsked for the next page, using a threshold of 1 item.
        mAllSRV.setupMoreListener(this, 1);
        // The spinner starts off; onResume turns it on through onRefresh.
        mAllSRV.setRefreshing(false);
    }

    @Override
    public void findViews(View view) {
        mAllSRV = (SuperRecyclerView) view.findViewById(R.id.all_SRV);
        // The placeholder image and text live inside the recycler's empty view. They start hidden
        // so nothing shows before the first reply, and loadSuccess or an error handler makes them
        // visible.
        emptyImage = (ImageView) mAllSRV.getEmptyView().findViewById(R.id.empty_image);
        emptyText = (TextView) mAllSRV.getEmptyView().findViewById(R.id.empty_text);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        mAllSRV.setRefreshing(true);
        // Resets every paging flag so onMoreAsked can fetch again, and scrolls to the top because
        // page 1 will replace the rows.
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
        mAllSRV.setRefreshing(true);
    }

    private void onPageSelected() {
        // Always restarts at page 1, and loadSuccess checks page == 1 to decide between replacing
        // and appending.
        page = 1;
        if (presenter == null) {
            presenter = new MedicineOrdersAllImpl(this);
        }
        presenter.initData(page, PAGE_SIZE);
    }

    @Override
    public void loadSuccess(MedicineOrdersList content) {
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        if (content != null && content.getList() != null) {
            noDataFlag = false;
            // isLastPage and hasMore are set from separate fields. isLastPage makes onMoreAsked
            // stop silently, while hasMore = false makes it show a no-more-data toast.
            isLastPage = content.isWasLastPage();
            // Example: after a refresh page is 1, so the first reply replaces the rows and, if
            // there is a next page, page becomes 2. The next onMoreAsked then requests page 2, its
            // rows are appended, and page becomes 3.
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

            mAllSRV.setRefreshing(false);
        } else {
            // A null reply or a null list counts as no data. The rows are cleared and onMoreAsked
            // stops requesting until the next refresh.
            noDataFlag = true;
            mAdapter.removeAll();
            mAllSRV.setRefreshing(false);
        }
    }

    @Override
    public void loadFail() {
    }

    @Override
    public void onNetError(Throwable t) {
        // Stops the spinner and shows the placeholders before the base class handles the error.
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mAllSRV.setRefreshing(false);
        super.onNetError(t);
    }

    @Override
    public void onHttpError(HttpErrorInfo error) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        mAllSRV.setRefreshing(false);
        super.onHttpError(error);
    }

    /**
     * 取消订单成功
     */
    @Override
    public void cancelSuccess() {
        ToastUtil.showToast(getContext(), R.string.cancel_order_success);
        // Reloads from page 1 so the list shows the cancelled order's new state.
        onRefresh();
    }

    /**
     * 获得支付信息成功
     */
    @Override
    public void payInfoSuccess(AliPay aliPay) {
        if (payUtil == null) {
            payUtil = new PayUtil(getContext());
            payUtil.setOnResultCallback(this);
        }
        // An empty message starts no payment and gives the user no feedback.
        if(!TextUtils.isEmpty(aliPay.getMessage())) {
            payUtil.pay(aliPay.getMessage());
        }
    }

    @Override
    public void onAliPaySuccess(String orderId) {
        ToastUtil.showToast(getContext(), R.string.pay_success);
        // The cast requires the host to be MedicineOrdersActivity; after a successful Alipay
        // payment its pager jumps to index 2.
        MedicineOrdersActivity activity = (MedicineOrdersActivity) getActivity();
        activity.getmVP().setCurrentItem(2);
    }

    private void initPayPop(final String orderId) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
        View view = View.inflate(getContext(), R.layout.pay_dialog_item, null);
        // Touching outside does not close the sheet, so it closes through the pay button, which
        // dismisses it, or by being cancelled.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();

        // Listeners are wired after show on the already inflated view, and orderId is captured for
        // the pay button.
        onMyClick(view, mBottomSheetDialog, orderId);
    }

    private void onMyClick(View view, final BottomSheetDialog mBottomSheetDialog, final String orderId) {
        Button btnPayOrders = (Button) view.findViewById(R.id.btn_pay_orders);
        final RadioButton radioButtonWeChat = (RadioButton) view.findViewById(R.id.radioButton_wechat);
        final RadioButton radioButtonZFB = (RadioButton) view.findViewById(R.id.radioButton_zfb);
        TextView mPayReminder = (TextView) view.findViewById(R.id.pay_reminder_text);
        mPayReminder.setText(getResources().getString(R.string.pay_remind_medicine));
        // Preselects the method remembered in payType.
        if(WE_CHAT_PAY == payType) {
            radioButtonWeChat.setChecked(true);
            radioButtonZFB.setChecked(false);
        } else if(ZFB_PAY == payType) {
            radioButtonWeChat.setChecked(false);
            radioButtonZFB.setChecked(true);
        }
        // Both buttons are toggled by hand: each click checks one button, clears the other and
        // stores the choice in payType.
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
        btnPayOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payType == WE_CHAT_PAY) {
                    // 微信支付
                    payWeChatResult(orderId);
                } else if(payType == ZFB_PAY) {
                    // 支付宝支付
                    payZFBResult(orderId);
                }
                // Dismissed once either payment path has started; the Alipay path continues
                // asynchronously in payInfoSuccess.
                mBottomSheetDialog.dismiss();
            }
        });

    }

    /**
     * 微信支付
     * @param orderId
     */
    private void payWeChatResult(String orderId) {
        LogUtil.d("payWeChatResult", "启用微信支付");
        // Starts the WeChat payment for the order, then sets the static payType on
        // WXPayEntryActivity to "MedicineOrder", a value shared with that activity.
        WXPayUtils.pay(getContext(), orderId);
        WXPayEntryActivity.payType = "MedicineOrder";
    }

    /**
     * 支付宝支付
     * @param orderId
     */
    private void payZFBResult(String orderId) {
        LogUtil.d("payWeChatResult", "启用支付宝支付");
        // Asks the presenter for Alipay pay info, which this fragment receives in payInfoSuccess.
        presenter.getPayInfo(orderId);
    }

    /**
     * 去支付
     * view: 操作的view
     * id:   订单编号
     */
    @Override
    public void onOrderPayClick(View view, final String orderId) {
        initPayPop(orderId);
    }

    /**
     * 取消订单
     * view: 操作的view
     * id:   订单编号
     */
    @Override
    public void onOrderCancelClick(View view, final String orderId) {
        // Cancelling needs confirmation; only the positive button sends the cancel request to the
        // presenter.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.is_medicine_order_cancel))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onCancelClick(orderId);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * 点击整体，跳转订单详情
     * view: 操作的view
     * id:   订单编号
     */
    @Override
    public void onOrderBodyClick(View view, final String orderId, int status) {
        Intent intent = new Intent(getContext(), MedicineOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("from", status);
        // Started from the activity, so the result with request code 1001 goes to the host
        // activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 1001);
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
        // If the list is already known to be empty or on its last page, only the loading footer is
        // hidden.
        if (noDataFlag || isLastPage) {
            mAllSRV.hideMoreProgress();
        } else {
            // hasMore can be false while isLastPage is false when a reply reports no next page
            // without marking the last page; that case shows a toast. The footer is hidden right
            // after the request is sent, not when the data arrives.
            if (hasMore) {
                presenter.initData(page, PAGE_SIZE);
            } else {
                ToastUtil.showToast(getContext(), R.string.no_more_data);
            }
            mAllSRV.hideMoreProgress();
        }
    }
}
