/*
 * Shows the patient's remote-consultation orders as a paged, pull-to-refresh list and lets an
 * order be paid with WeChat or Alipay. onCreate creates the presenter and PayUtil and then asks
 * for page 1. getConsultationListSuccess adds each answer to the adapter and moves page and
 * hasMore on, which refresh and load-more then read. A pay tap opens a bottom sheet. WeChat goes
 * through WXPayUtils and reports to WXPayEntryActivity. Alipay first gets an order string from the
 * presenter in payInfoSuccess, then pays through PayUtil, whose success reloads page 1.
 */
package com.zy.huizhen.activities;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.hospital.patient.wxapi.WXPayEntryActivity;
import com.zy.hospital.patient.wxapi.WXPayUtils;
import com.zy.huizhen.adapters.HuizhenConsultationListAdapter;
import com.zy.huizhen.domain.HuizhenConsultation;
import com.zy.huizhen.presentation.HuizhenConsultationListContract;
import com.zy.huizhen.presentation.impl.HuizhenConsultationListImpl;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.utils.PayUtil;

/**
 * Description:我的会诊列表，待支付的会诊单可用微信或支付宝支付
 */
public class HuizhenConsultationListActivity extends BaseActivity implements HuizhenConsultationListContract.View,
        SwipeRefreshLayout.OnRefreshListener, OnMoreListener, HuizhenConsultationListAdapter.OnItemClickListener,
        PayUtil.OnResultCallback {

    /**
     * The adapter's list type; it is also the type the order query is sent with.
     */
    private static final int CONSULTATION_TYPE_LIST = 1;
    /**
     * Sent with every request, and also the size a page must reach for another page to be asked
     * for.
     */
    private static final int PAGE_SIZE = 10;

    private SuperRecyclerView recyclerView;
    private TextView emptyText;
    private HuizhenConsultationListAdapter adapter;
    private HuizhenConsultationListImpl presenter;
    private PayUtil payUtil;

    /**
     * The page the next request asks for; page 1 replaces the list.
     */
    private int page = 1;
    /**
     * False until the first full page arrives, so a load-more before any answer only hides its
     * spinner.
     */
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huizhen_consultation_list);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("我的会诊");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        presenter = new HuizhenConsultationListImpl(this);
        payUtil = new PayUtil(this);
        payUtil.setOnResultCallback(this);
        findViews();
        // page is still 1 here, so this first answer fills an empty list.
        presenter.getConsultationList(page, PAGE_SIZE, CONSULTATION_TYPE_LIST);
    }

    @Override
    public void findViews() {
        emptyText = (TextView) findViewById(R.id.empty_text);
        recyclerView = (SuperRecyclerView) findViewById(R.id.consultation_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HuizhenConsultationListAdapter(CONSULTATION_TYPE_LIST);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter once the screen is gone.
        presenter.unsubscribe();
    }

    @Override
    public void onRefresh() {
        // With page back at 1, the next success empties the adapter before adding, so the list is
        // replaced rather than extended.
        page = 1;
        presenter.getConsultationList(page, PAGE_SIZE, CONSULTATION_TYPE_LIST);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // When no request is sent, nothing else would end the footer spinner, so it is hidden
        // here.
        if (hasMore) {
            presenter.getConsultationList(page, PAGE_SIZE, CONSULTATION_TYPE_LIST);
        } else {
            recyclerView.hideMoreProgress();
        }
    }

    /**
     * A page shorter than PAGE_SIZE is the last one.
     */
    @Override
    public void getConsultationListSuccess(HuizhenConsultation data) {
        stopLoading();
        if (page == 1) {
            adapter.removeAll();
        }
        // A null answer or null list counts as zero items, which sets hasMore to false and, on
        // page 1, shows emptyText.
        int count = data == null || data.getList() == null ? 0 : data.getList().size();
        for (int i = 0; i < count; i++) {
            adapter.add(data.getList().get(i));
        }
        // Example: 10 items gives hasMore true and page 1 becomes 2. 7 items gives false and page
        // stays. A last page of exactly 10 costs one more request, which returns 0.
        hasMore = count >= PAGE_SIZE;
        if (hasMore) {
            page++;
        }
        // Checks the whole adapter, not just this page, so an empty later page keeps the list
        // visible.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void payInfoSuccess(AliPay aliPay) {
        // The Alipay order string travels in message. If it is empty nothing is paid and no
        // message is shown.
        if (aliPay != null && !TextUtils.isEmpty(aliPay.getMessage())) {
            payUtil.pay(aliPay.getMessage());
        }
    }

    @Override
    public void onAliPaySuccess(String resultInfo) {
        ToastUtil.showToast(this, "支付成功");
        // Reloading from page 1 shows the paid order with its new status.
        onRefresh();
    }

    @Override
    public void onLoadFail() {
        // Failures leave page and hasMore as they were, so the next scroll or pull asks for the
        // same page again.
        stopLoading();
    }

    @Override
    public void onNetError(Throwable t) {
        super.onNetError(t);
        stopLoading();
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        super.onHttpError(errorInfo);
        stopLoading();
    }

    private void stopLoading() {
        recyclerView.setRefreshing(false);
        recyclerView.hideMoreProgress();
    }

    @Override
    public void onItemClicked(HuizhenConsultation.Order order) {
        // Hands the clicked order object to the details screen.
        HuizhenConsultationDetailsActivity.startActivity(this, order);
    }

    @Override
    public void onPayClick(final String orderId) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = View.inflate(this, R.layout.pay_dialog_item, null);
        // The shared pay dialog layout has a reminder block that this screen hides.
        dialogView.findViewById(R.id.pay_reminder_layout).setVisibility(View.GONE);
        dialog.setContentView(dialogView);
        // Touching outside the sheet does not close it.
        dialog.setCanceledOnTouchOutside(false);
        final RadioButton radioButtonWeChat = (RadioButton) dialogView.findViewById(R.id.radioButton_wechat);
        final RadioButton radioButtonZFB = (RadioButton) dialogView.findViewById(R.id.radioButton_zfb);
        // WeChat is preselected, so tapping pay without a choice pays by WeChat.
        radioButtonWeChat.setChecked(true);
        radioButtonZFB.setChecked(false);
        // Whichever button was tapped ends up checked and the other unchecked, so exactly one
        // method is chosen.
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonWeChat.setChecked(v == radioButtonWeChat);
                radioButtonZFB.setChecked(v == radioButtonZFB);
            }
        };
        radioButtonWeChat.setOnClickListener(choose);
        radioButtonZFB.setOnClickListener(choose);
        Button payButton = (Button) dialogView.findViewById(R.id.btn_pay_orders);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat reports its result to WXPayEntryActivity, not here. With payType null,
                // that activity's success path only shows a toast.
                if (radioButtonWeChat.isChecked()) {
                    // No follow-up screen for a consultation order; clears what an earlier payer set.
                    WXPayEntryActivity.payType = null;
                    WXPayUtils.huizhenPay(HuizhenConsultationListActivity.this, orderId);
                } else {
                    // Alipay takes two steps: the presenter fetches the order string, and
                    // payInfoSuccess continues the payment.
                    presenter.getPayInfo(orderId);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onOthersClick() {
    }
}
