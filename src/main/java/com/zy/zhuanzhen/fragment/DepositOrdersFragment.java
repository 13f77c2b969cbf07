/*
 * Shows one status tab of deposit orders as a paged, pull-to-refresh list and lets the user pay
 * for an order or ask for a refund. The presenter fetches each page and calls back into
 * loadDepositOrders, which fills or extends the adapter and then starts a one-second tick that
 * counts down the adapter's per-row timers. Paying is a chain of calls: onPayDeposit loads the
 * payment types, a bottom sheet picks WeChat or Alipay, and the presenter's pay info is handed to
 * the matching SDK helper. Success comes back either as the Alipay callback or as a local
 * broadcast, and for statuses -1, 0 and 1 both lead to a full reload.
 */
package com.zy.zhuanzhen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.hospital.patient.wxapi.WXPayEntryActivity;
import com.zy.hospital.patient.wxapi.WXPayUtils;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.WXPayInfo;
import com.zy.wenzhen.fragments.BaseFragment;
import com.zy.wenzhen.utils.PayUtil;
import com.zy.zhuanzhen.adapter.DepositOrderListAdapter;
import com.zy.zhuanzhen.contract.DepositOrdersContract;
import com.zy.zhuanzhen.domain.PayType;
import com.zy.zhuanzhen.domain.TransferTreatment;
import com.zy.zhuanzhen.domain.TransferTreatmentList;
import com.zy.zhuanzhen.presenter.DepositOrdersPresenter;

import java.util.List;

public class DepositOrdersFragment extends BaseFragment  implements DepositOrdersContract.DepositOrdersView,
        SwipeRefreshLayout.OnRefreshListener, OnMoreListener,
        DepositOrderListAdapter.OnTimerDataAddListener, DepositOrderListAdapter.OnDepositOrderItemBtnClickListener,
        PayUtil.OnResultCallback{

    private static final String TAG = DepositOrdersFragment.class.getSimpleName();

    private View rootView;
    private SuperRecyclerView recyclerView;
    private DepositOrderListAdapter adapter;

    private static final String EXTRA_STATUS = "EXTRA_STATUS";
    /**
     * Next page to request; it is advanced only after a page loads and is not the last one, and is
     * reset to 1 by a refresh.
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean hasMore = false;
    /**
     * Row whose refund was confirmed, kept so onApplyForRefundSuccess can remove it once the
     * server answers; -1 means none yet.
     */
    private int applyRefundItemIndex = -1;
    private int orderStatus;

    private DepositOrdersPresenter presenter;

    private PayUtil payUtil;
    /**
     * Row chosen for payment, stored before the pay types are fetched because the pay button in
     * the sheet reads it later.
     */
    private int payItemIndex = -1;

    /**
     * 选中的支付方式
     */
    private int selectedPayType;

    /**
     * Codes local to this fragment for the radio selection, separate from the server's pay type
     * values 1 and 2 checked in onMyClick.
     */
    private static final int WX_PAY = 1001;
    private static final int ALI_PAY = 1002;

    private WxPayReceiver receiver;

    /**
     * Schedules one countdown tick a second from now, and only while the adapter holds at least
     * one timer. The tick first sends message 0, whose handler calls start() again to queue the
     * next tick, then lowers every timer by 1000 ms. Once the timer array is empty the chain stops
     * on its own.
     */
    private void start() {
        if (adapter == null) {
            return;
        }
        SparseArray timeData = adapter.getTimerArray();
        if (timeData != null && timeData.size() > 0) {
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timerHandler.sendEmptyMessage(0);
                    handleTimeArray(timeData);
                }
            }, 1000);
        }
    }

    private final Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            start();
        }
    };

    /**
     * Reads each value from the array captured when the tick was scheduled and writes it back one
     * second lower into the adapter's array, so a row at 5000 ms shows 4000 ms after one tick. The
     * adapter is then told to redraw.
     */
    private void handleTimeArray(SparseArray<Long> timeData) {
        for (int index = 0; index < timeData.size(); index++) {
            long time = timeData.get(timeData.keyAt(index));
            adapter.getTimerArray().put(timeData.keyAt(index), (time - 1000));
        }

        adapter.timerChanged();
    }

    /**
     * The status travels in the arguments Bundle, so a fragment the system recreates gets it back
     * in onCreate.
     */
    public static DepositOrdersFragment newInstance(int status) {

        Bundle args = new Bundle();
        args.putInt(EXTRA_STATUS, status);
        DepositOrdersFragment fragment = new DepositOrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores paging, the pending refund and payment rows and the chosen pay type, so
        // callbacks that arrive after recreation still point at the right rows.
        if (null != savedInstanceState) {
            orderStatus = savedInstanceState.getInt("orderStatus");
            page = savedInstanceState.getInt("page");
            applyRefundItemIndex = savedInstanceState.getInt("applyRefundItemIndex");
            selectedPayType = savedInstanceState.getInt("selectedPayType");
            payItemIndex = savedInstanceState.getInt("payItemIndex");
            hasMore = savedInstanceState.getBoolean("hasMore");
        }
        rootView =  inflater.inflate(R.layout.fragment_deposit, container, false);
        // registerReceiver reads orderStatus, which onCreate has already set from the arguments.
        registerReceiver();
        findViews(rootView);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("orderStatus", orderStatus);
        savedInstanceState.putInt("page", page);
        savedInstanceState.putInt("applyRefundItemIndex", applyRefundItemIndex);
        savedInstanceState.putInt("payItemIndex", payItemIndex);
        savedInstanceState.putInt("selectedPayType", selectedPayType);
        savedInstanceState.putBoolean("hasMore", hasMore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DepositOrdersPresenter(this);
        orderStatus = getArguments().getInt(EXTRA_STATUS);
        payUtil = new PayUtil(getActivity());
        payUtil.setOnResultCallback(this);
        LogUtil.i(TAG, "onCreate()" + orderStatus);
    }

    private void registerReceiver() {
        // Only these statuses listen for the WeChat payment broadcast, the same set
        // refreshPayOrder reacts to.
        if (orderStatus == -1 || orderStatus == 0 || orderStatus == 1) {
            receiver = new WxPayReceiver();
            IntentFilter intentFilter = new IntentFilter("com.zy.zhuanzhen.fragment.DepositOrdersFragment.wx_pay_success");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
        }
    }

    private void unRegisterReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void findViews(View rootView) {
        recyclerView = (SuperRecyclerView) rootView.findViewById(R.id.transfer_recycler_view);
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Reuses an adapter that outlived a previous view of this fragment, so rows and timers
        // survive without waiting for the new load.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        ((SimpleItemAnimator) recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 1);
        // Shows the swipe spinner for the first load in place of the library's full-screen
        // progress view.
        recyclerView.getSwipeToRefresh().setRefreshing(true);
        recyclerView.hideProgress();
        // First page request; the presenter is created in onCreate, which runs before the view is
        // built.
        presenter.getDepositOrders(page, pageSize, orderStatus);

    }

    @Override
    public void loadDepositOrders(TransferTreatmentList result) {
        // Both spinners are stopped before the null check so a failed load never leaves them
        // running.
        recyclerView.setRefreshing(false);
        recyclerView.hideMoreProgress();
        if (result == null) {
            return;
        }

        if (result.getList() != null) {
            // Page 1 replaces the list and restarts the timer tick; later pages are appended. For
            // example, after page 1 loads and is not last, page becomes 2 and hasMore is true, so
            // the next scroll to the end asks for page 2.
            if (page == 1) {
                setAdapter(result.getList());
            } else {
                adapter.addData(result.getList());
            }
        }
        if (!result.isLastPage()) {
            page++;
            hasMore = true;
        } else {
            hasMore = false;
        }
    }

    @Override
    public void onApplyForRefundSuccess() {
        // Nothing is removed unless a refund was confirmed in onApplyForRefund first.
        if (adapter != null && applyRefundItemIndex != -1) {
            adapter.removeItem(applyRefundItemIndex);
            ToastUtil.showToast(getContext(), "申请退款成功，请在退款列表中查看退款状态");
        }

    }

    @Override
    public void onGetPayTypeResult(List<PayType> payTypes) {
        // An empty or null list shows a "no matching payment method" toast and no sheet.
        if (payTypes == null || payTypes.size() == 0) {
            ToastUtil.showToast(getContext(), "抱歉，暂未匹配到对应的支付方式");
            return;
        }
        initPayPop(payTypes);
    }

    @Override
    public void onAliPay(AliPay aliPay) {
        if (!TextUtils.isEmpty(aliPay.getMessage()))
            payUtil.pay(aliPay.getMessage());
    }

    @Override
    public void onWxPay(WXPayInfo wxPayInfo) {
        if (wxPayInfo != null) {
            // Also records on a static field of WXPayEntryActivity that this payment is a transfer
            // order.
            WXPayUtils.pay(getActivity(), wxPayInfo);
            WXPayEntryActivity.payType = "transferOrder";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initPayPop(List<PayType> payTypes) {
        // 1.初始化BottomSheetDialog
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        // 2.拿到dialog的视图
        View dialogView = View.inflate(getActivity(), R.layout.pay_dialog_item, null);
        //隐藏支付提醒控件
        dialogView.findViewById(R.id.pay_reminder_layout).setVisibility(View.GONE);

        // 3.将其加入到dialog里面
        dialog.setContentView(dialogView);
        // 为 false 点击外部不可以隐藏
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        onMyClick(dialogView, dialog, payTypes);
    }


    /**
     * Shows only the radio buttons whose server pay type (1 for WeChat, 2 for Alipay) is in the
     * list, with a divider only when both are shown.
     */
    private void onMyClick(View dialogView, final BottomSheetDialog dialog,List<PayType> payTypes) {
        Button button_payNow = (Button) dialogView.findViewById(R.id.btn_pay_orders);
        RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radiogroup_ItcSelect);

        final RadioButton radioButtonWeChat = (RadioButton) dialogView.findViewById(R.id.radioButton_wechat);
        final RadioButton radioButtonZFB = (RadioButton) dialogView.findViewById(R.id.radioButton_zfb);
        View divider = dialogView.findViewById(R.id.divider);
        radioButtonWeChat.setVisibility(View.GONE);
        radioButtonZFB.setVisibility(View.GONE);
        if (payTypes != null && payTypes.size() > 0) {
            for (PayType payType : payTypes) {
                if (payType.getPayType() == 1) {
                    radioButtonWeChat.setVisibility(View.VISIBLE);
                }
                if (payType.getPayType() == 2) {
                    radioButtonZFB.setVisibility(View.VISIBLE);
                }
            }
        }
        if (radioButtonWeChat.getVisibility() == View.VISIBLE && radioButtonZFB.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
        // The listener is attached before the default button is checked below, so that first check
        // also sets selectedPayType. If neither button is visible, selectedPayType keeps whatever
        // value it already had.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioButtonWeChat.getId()) {
                    selectedPayType = WX_PAY;
                }
                if (checkedId == radioButtonZFB.getId()) {
                    selectedPayType = ALI_PAY;
                }
            }
        });
        if (radioButtonWeChat.getVisibility() == View.VISIBLE) {
            radioButtonWeChat.setChecked(true);
        }else if (radioButtonZFB.getVisibility() == View.VISIBLE) {
            radioButtonZFB.setChecked(true);
        }

        // Asks the presenter for the chosen method's pay info for the order at payItemIndex; the
        // result comes back through onWxPay or onAliPay. The sheet closes in every case.
        button_payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if (selectedPayType == WX_PAY) {
                    presenter.getWxPayInfo(adapter.getItem(payItemIndex).getOrderNo());
                }
                else if (selectedPayType == ALI_PAY) {
                    presenter.getAliPayInfo(adapter.getItem(payItemIndex).getOrderNo());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The first page creates the adapter and registers for new timer data; later page-one loads
     * swap the data in. Both paths then call start() to begin ticking.
     */
    private void setAdapter(List<TransferTreatment> deposits) {
        if (adapter == null) {
            adapter = new DepositOrderListAdapter(deposits, this);
            adapter.setOnTimerDataAddListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setDataChanged(deposits);
        }
        start();
    }

    @Override
    public void onNetError(Throwable t) {
        super.onNetError(t);
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onHttpError(HttpErrorInfo t) {
        super.onHttpError(t);
        recyclerView.setRefreshing(false);
    }

    /**
     * Removing every pending tick before reloading matters, because the reload reaches setAdapter,
     * which calls start() again. An old chain left in place would run alongside the new one and
     * count down twice a second.
     */
    @Override
    public void onRefresh() {
        if (adapter != null) {
            adapter.stopCountDown();
        }
        timerHandler.removeCallbacksAndMessages(null);
        page = 1;
        presenter.getDepositOrders(page, pageSize, orderStatus);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // When the last page has already loaded, only the spinner the library showed is hidden.
        if (hasMore) {
            presenter.getDepositOrders(page, pageSize, orderStatus);
        } else {
            recyclerView.hideMoreProgress();
        }
    }

    @Override
    public void onPayDeposit(int position) {
        if (adapter == null || presenter == null) {
            return;
        }
        payItemIndex = position;
        presenter.getPayType(adapter.getItem(position).getOrderNo());
    }

    /**
     * The row index is stored and the refund sent only when the user confirms; cancel does
     * nothing.
     */
    @Override
    public void onApplyForRefund(final int position) {
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您确定要进行退款操作吗？")
            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    applyRefundItemIndex = position;
                    presenter.applyForRefund(adapter.getItem(position).getOrderNo());
                }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
    }

    @Override
    public void onAliPaySuccess(String result) {
        refreshPayOrder();
    }

    /**
     * Shows a "payment succeeded" toast and reloads from page 1 so the paid order's new state is
     * shown. Other statuses ignore the event.
     */
    private void refreshPayOrder() {
        if (orderStatus == -1 || orderStatus == 0 || orderStatus == 1) {
            ToastUtil.showToast(getContext(),"支付成功");
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tick chain and the adapter's countdown so neither keeps running against a
        // destroyed view.
        timerHandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.stopCountDown();
        }
        unRegisterReceiver();
    }

    /**
     * Waits 200 ms before starting a tick on a new Handler, giving the adapter time to finish
     * adding the new timer data.
     */
    @Override
    public void onTimerDataAdded() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, 200);
    }

    /**
     * Listens for the local broadcast with the WeChat payment success action; it is registered in
     * onCreateView and unregistered in onDestroyView.
     */
    class WxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPayOrder();
        }
    }
}
