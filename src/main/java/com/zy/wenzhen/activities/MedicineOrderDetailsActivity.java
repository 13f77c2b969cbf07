/*
 * Shows one medicine order and lets the user pay for it or cancel it. Each onResume asks the
 * presenter for the order details, and onOrderDetailsSuccess then asks for the order status. Only
 * onOrderStatusSuccess fills the views, because prices come from the details while names,
 * addresses, times and status come from the status object. Paying opens a bottom sheet to choose
 * WeChat or Alipay: WeChat goes straight to WXPayUtils, while Alipay first fetches a payment
 * message through the presenter and hands it to PayUtil, whose success callback reports back here.
 * The from extra decides whether finishing returns a result to the caller or opens the medicine
 * order list.
 */
package com.zy.wenzhen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.common.utils.LogUtil;
import com.zy.common.utils.TimeUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.hospital.patient.wxapi.WXPayEntryActivity;
import com.zy.hospital.patient.wxapi.WXPayUtils;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.MedicineOrdersDetailsAdapter;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.MedicineOrderDetails;
import com.zy.wenzhen.domain.MedicineOrderStatus;
import com.zy.wenzhen.presentation.MedicineOrderDetailsView;
import com.zy.wenzhen.presentation.impl.MedicineOrderDetailsImpl;
import com.zy.wenzhen.utils.PayUtil;

import java.text.DecimalFormat;

/**
 * 药品订单详情页面
 */
public class MedicineOrderDetailsActivity extends BaseActivity implements MedicineOrderDetailsView, View.OnClickListener, PayUtil.OnResultCallback {
    // 未支付
    private static final int STATUS_ORDER_UNPAID = 0;
    // 已支付未发货
    private static final int STATUS_ORDER_NOT_SHIPPED = 1;
    // 已发货未送达
    private static final int STATUS_ORDER_UNDELIVERED = 2;
    // 已发货已送达
    private static final int STATUS_ORDER_DONE = 3;
    // 订单支付失败
    private static final int STATUS_INVALID_PAYMENT_ERROR = -1;
    // 订单支付超时
    private static final int STATUS_INVALID_TIMEOUT = -2;
    // 用户取消订单
    private static final int STATUS_INVALID_USER_CANCEL = -3;
    // 申请退款中
    private static final int STATUS_REFUND_IN_PROGRESS = -4;
    // 退款成功
    private static final int STATUS_REFUND_DONE = -5;
    // 退款失败
    private static final int STATUS_REFUND_REFUSED = -6;

    /**
     * Local codes for the payment choice held in payType. They are separate from the order status
     * codes above.
     */
    private static final int WE_CHAT_PAY = 1001;
    private static final int ZFB_PAY = 1002;

    private TextView orderIdTV, consignee, consigneePhone, deliveryAddress, orderedTime, orderPayedTime, orderShipStartTime, orderTotalPrice, medicineTotalPrice, freight;
    private RecyclerView mRecyclerView;
    /**
     * Set only when the intent carries a non-empty orderId. Without it, initData never creates the
     * presenter or loads anything.
     */
    private String orderId;
    // 从哪个页面过来
    private int fromMode;
    private LinearLayout payedTimeLayout, shipStartTimeLayout;
    private RelativeLayout paymentLayout;
    /**
     * Recreated on every initData call, so each resume uses a new presenter instance.
     */
    private MedicineOrderDetailsImpl presenter;
    /**
     * Stored by the details callback and read by initView. The status request is only sent after
     * the details arrive, so the details are set by the time views are filled.
     */
    private MedicineOrderDetails medicineOrderDetails;
    private MedicineOrderStatus medicineOrderStatus;

    private Button payBtn, cancelBtn;
    private BottomSheetDialog dialog = null;
    /**
     * Kept as a field, so a choice made in one payment sheet carries over to the next sheet
     * opened.
     */
    private int payType = WE_CHAT_PAY; //支付方式，默认为微信支付
    private PayUtil payUtil;


    @Override
    public void findViews() {
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        payBtn = (Button) findViewById(R.id.pay_btn);

        orderIdTV = (TextView) findViewById(R.id.order_id_text);
        consignee = (TextView) findViewById(R.id.consignee_text);
        freight = (TextView) findViewById(R.id.delivery_fee_text);
        orderedTime = (TextView) findViewById(R.id.ordered_time_text);
        consigneePhone = (TextView) findViewById(R.id.consignee_phone_text);
        orderPayedTime = (TextView) findViewById(R.id.order_payed_time_text);
        deliveryAddress = (TextView) findViewById(R.id.delivery_address_text);
        orderTotalPrice = (TextView) findViewById(R.id.order_total_price_text);
        medicineTotalPrice = (TextView) findViewById(R.id.medicine_total_price_text);
        orderShipStartTime = (TextView) findViewById(R.id.order_ship_start_time_text);
        paymentLayout = (RelativeLayout) findViewById(R.id.payment_layout);
        payedTimeLayout = (LinearLayout) findViewById(R.id.payed_time_layout);
        shipStartTimeLayout = (LinearLayout) findViewById(R.id.ship_start_time_layout);

        mRecyclerView = (RecyclerView) findViewById(R.id.goods_list_recycler);


        // Both buttons share this activity's onClick, which tells them apart by view id.
        payBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_order_details);
        // findViews must come before parseIntent, which changes payBtn's clickable state.
        findViews();
        parseIntent();
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here refreshes the order each time the screen comes back to the front, not just
        // on first creation.
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(orderId)) {
            presenter = new MedicineOrderDetailsImpl(this);
            presenter.getOrderDetails(orderId);
        }
    }

    /**
     * 初始化Actionbar
     */
    private void initActionBar() {
        final ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);
    }


    private void parseIntent() {
        Intent intent = getIntent();
        // Requires both the key and a non-empty value. Otherwise fromMode keeps its field default
        // of 0 and the pay button is made unclickable.
        if (intent.hasExtra("orderId") && !TextUtils.isEmpty(intent.getExtras().getString("orderId"))) {
            // A missing "from" extra gives -1, which later makes cancel and pay success close the
            // screen on their own.
            fromMode = intent.getIntExtra("from", -1);
            orderId = intent.getStringExtra("orderId");
            payBtn.setClickable(true);
        } else {
            payBtn.setClickable(false);
            LogUtil.d("getIntentError: --", "未收到上级页面数据！");
        }
    }


    @Override
    public void onOrderDetailsSuccess(MedicineOrderDetails details) {
        this.medicineOrderDetails = details;
        // Second request in the chain. The views wait for this status so that both objects are
        // present.
        presenter.getOrderStatus(orderId);
    }

    @Override
    public void onOrderStatusSuccess(MedicineOrderStatus status) {
        this.medicineOrderStatus = status;
        initView(status);
    }

    @Override
    public void onCancelSuccess() {
        ToastUtil.showToast(this, R.string.cancel_order_success);
        // With no caller mode the screen closes; otherwise the order is reloaded to show its new
        // status.
        if (fromMode == -1) {
            finish();
        } else {
            initData();
        }
    }

    @Override
    public void getPayInfoSuccess(AliPay pay) {
        // PayUtil is created once and reused for later payments, with this activity as its result
        // callback.
        if (payUtil == null) {
            payUtil = new PayUtil(this);
            payUtil.setOnResultCallback(this);
        }
        // An empty message starts no payment and shows nothing to the user.
        if (!TextUtils.isEmpty(pay.getMessage())) {
            payUtil.pay(pay.getMessage());
        }
    }

    @Override
    public void loadFail() {

    }

    private void initView(MedicineOrderStatus orderStatus) {
        initCommonView(orderStatus);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A new adapter is built from the latest details on each load.
        MedicineOrdersDetailsAdapter recycleAdapter = new MedicineOrdersDetailsAdapter(medicineOrderDetails);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(recycleAdapter);
    }

    private void initCommonView(MedicineOrderStatus orderStatus) {
        // Always two decimals: 12.5 shows as 12.50, 0 as 0.00, and 0.456 is rounded to 0.46.
        DecimalFormat format = new DecimalFormat("0.00");
        orderTotalPrice.setText(format.format(medicineOrderDetails.getPayFee()));
        medicineTotalPrice.setText(format.format(medicineOrderDetails.getMedicineTotalPrice()));
        freight.setText(format.format(medicineOrderDetails.getFreight()));
        consignee.setText(orderStatus.getConsignee());
        consigneePhone.setText(orderStatus.getConsigneePhone());
        deliveryAddress.setText("收货地址：" + orderStatus.getDeliveryAddress());
        orderIdTV.setText(orderStatus.getOrderId());
        // All three times use minute precision. The pay and ship times are formatted even when
        // their rows are hidden below.
        orderedTime.setText(TimeUtil.getDateTimeString(orderStatus.getCreateTime(), "yyyy-MM-dd HH:mm"));
        orderPayedTime.setText(TimeUtil.getDateTimeString(orderStatus.getPayTime(), "yyyy-MM-dd HH:mm"));
        orderShipStartTime.setText(TimeUtil.getDateTimeString(orderStatus.getSentDateTime(), "yyyy-MM-dd HH:mm"));

        // The pay/cancel area shows only while the order is unpaid.
        if (orderStatus.getStatus() == STATUS_ORDER_UNPAID) {
            paymentLayout.setVisibility(View.VISIBLE);
        } else {
            paymentLayout.setVisibility(View.GONE);
        }
        // The time rows shown depend on how far the order got. Unpaid, failed, timed-out,
        // user-cancelled or refund-refused orders show neither row. Paid or refunding orders show
        // the pay time, and shipped orders show both. Unknown codes leave the rows as they were.
        switch (orderStatus.getStatus()) {
            case STATUS_INVALID_PAYMENT_ERROR://支付失败
            case STATUS_INVALID_TIMEOUT://超时关闭
            case STATUS_INVALID_USER_CANCEL://用户取消
            case STATUS_REFUND_REFUSED://退款拒绝
            case STATUS_ORDER_UNPAID://未支付
                payedTimeLayout.setVisibility(View.GONE);
                shipStartTimeLayout.setVisibility(View.GONE);
                break;
            case STATUS_ORDER_NOT_SHIPPED://尚未发货
            case STATUS_REFUND_IN_PROGRESS://申请退款中
            case STATUS_REFUND_DONE://退款成功
                payedTimeLayout.setVisibility(View.VISIBLE);
                shipStartTimeLayout.setVisibility(View.GONE);
                break;
            case STATUS_ORDER_UNDELIVERED:
            case STATUS_ORDER_DONE:
                payedTimeLayout.setVisibility(View.VISIBLE);
                shipStartTimeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_btn) {
            // Both actions act on the orderId read from the intent.
            initPayPop(orderId);
        } else if (v.getId() == R.id.cancel_btn) {
            orderCancel(orderId);
        }
    }

    /**
     * 取消订单对话框
     *
     * @param orderId
     */
    private void orderCancel(final String orderId) {
        // Confirming sends the cancel through the presenter, and the result arrives in
        // onCancelSuccess.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.is_medicine_order_cancel))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.onCancel(orderId);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .show();
    }

    /**
     * 初始化支付方式弹窗
     *
     * @param orderId
     */

    private void initPayPop(String orderId) {
        // 使用 Bottom Sheet 的方式展现 Menu
        dialog = new BottomSheetDialog(this);
        // Each tap builds a new sheet and view. The field keeps only the latest sheet so onDestroy
        // can dismiss it.
        View view = View.inflate(this, R.layout.pay_dialog_item, null);
        dialog.setContentView(view);
        // 触摸弹窗外部时不关闭弹窗
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Listeners are attached after show and act on this same dialog instance.
        onMyClick(view, dialog, orderId);
    }


    private void onMyClick(View view, final BottomSheetDialog dialog, final String orderId) {
        Button payButton = (Button) view.findViewById(R.id.btn_pay_orders);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_ItcSelect);
        final RadioButton weChatButton = (RadioButton) view.findViewById(R.id.radioButton_wechat);
        final RadioButton zfbButton = (RadioButton) view.findViewById(R.id.radioButton_zfb);
        TextView payReminder = (TextView) view.findViewById(R.id.pay_reminder_text);
        payReminder.setText(getResources().getString(R.string.pay_remind_medicine));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Two separate id checks. A checked id matching neither button leaves payType
                // unchanged.
                if (checkedId == weChatButton.getId())
                    payType = WE_CHAT_PAY;
                if (checkedId == zfbButton.getId())
                    payType = ZFB_PAY;
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the chosen payment, then dismisses the sheet in either case.
                if (payType == WE_CHAT_PAY) {
                    payWeChatResult(orderId);
                } else if (payType == ZFB_PAY) {
                    payZFBResult(orderId);
                }
                dialog.dismiss();
            }
        });
    }

    private void payZFBResult(String orderId) {
        LogUtil.d("payWeChatResult", "启用支付宝支付");
        // Alipay needs the payment message from the server first, and getPayInfoSuccess continues
        // the flow.
        presenter.getPayInfo(orderId);
    }


    private void payWeChatResult(String orderId) {
        LogUtil.d("payWeChatResult", "启用微信支付");
        // WXPayEntryActivity.payType is a static field, set right after the call to mark this
        // payment as a medicine order.
        WXPayUtils.pay(MedicineOrderDetailsActivity.this,orderId);
        WXPayEntryActivity.payType="MedicineOrder";
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the activity is destroyed keeps its window from
        // leaking.
        if (this.dialog != null) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAliPaySuccess(String s) {
        ToastUtil.showToast(this, R.string.pay_success);
        // With no caller mode, the order list opens in its notShipped mode. Otherwise result code
        // 2001 is set with returnTo holding fromMode. The screen closes in both cases.
        if (fromMode == -1) {
            Intent i = new Intent(this, MedicineOrdersActivity.class);
            i.putExtra("mode", "notShipped");
            startActivity(i);
        } else {
            Intent i = new Intent();
            i.putExtra("returnTo", fromMode);
            setResult(2001, i);
        }
        finish();
    }
}
