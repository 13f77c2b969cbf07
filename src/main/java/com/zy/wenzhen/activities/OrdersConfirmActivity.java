/*
 * Confirms a medicine order for one treatment, then creates it and takes payment by WeChat or
 * Alipay. Startup reads the treatment id from the intent, then a presenter chain loads an address
 * and a pre-order priced for that address's area, and fills the views. The confirm button creates
 * the order, and the created order opens a bottom-sheet dialog for choosing the payment method. A
 * SharedPreferences flag under the name MedicineOrdersActivity is cleared on start and before
 * WeChat pay, and onResume closes this screen when the flag reads 1.
 */
package com.zy.wenzhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.hospital.patient.wxapi.WXPayEntryActivity;
import com.zy.hospital.patient.wxapi.WXPayUtils;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.CreatedOrder;
import com.zy.wenzhen.domain.OrdersConfirm;
import com.zy.wenzhen.presentation.OrdersConfirmView;
import com.zy.wenzhen.presentation.impl.OrdersConfirmImpl;
import com.zy.wenzhen.utils.PayUtil;

import java.text.DecimalFormat;

public class OrdersConfirmActivity extends BaseActivity implements View.OnClickListener, OrdersConfirmView, PayUtil.OnResultCallback {

    private OrdersConfirmImpl presenter;

    private TextView consignee;  //收货人姓名
    private TextView medicineSum;
    private TextView medicineTotalPrice;  //药品总价
    private TextView totalPrice;  //合计
    private TextView consigneePhone; // 收货人电话
    private TextView deliveryAddress;
    private TextView ordersDeliveryFee;  //配送费
    private RecyclerView goodsListRecycler;
    private Button confirmBtn;
    private LinearLayout addressLayout;

    private PayUtil payUtil;

    private BottomSheetDialog dialog; // 支付方式选择框

    private static final int WE_CHAT_PAY = 1001; //微信支付
    private static final int ZFB_PAY = 1002;  //支付宝支付

    /**
     * payType is a field and is not reset when the dialog reopens, so a later pay tap uses the
     * last choice made, starting from WeChat.
     */
    private int payType = WE_CHAT_PAY;

    private static final int GET_ADDRESS_REQUEST_CODE = 100;
    private AddressManage addressInfo;
    private OrdersConfirm order;
    /**
     * createdOrder stays null until createOrderSuccess; once it is set, the confirm button and the
     * dialog's back key open the order details instead of requesting another order.
     */
    private CreatedOrder createdOrder;
    private int addressId = 0;
    private int treatmentId;

    @Override
    public void findViews() {
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        consignee = (TextView) findViewById(R.id.consignee_text);
        medicineSum = (TextView) findViewById(R.id.medicine_sum_text);
        medicineTotalPrice = (TextView) findViewById(R.id.medicine_total_price_text);
        totalPrice = (TextView) findViewById(R.id.total_price_text);
        consigneePhone = (TextView) findViewById(R.id.consignee_phone_text);
        deliveryAddress = (TextView) findViewById(R.id.delivery_address_text);
        goodsListRecycler = (RecyclerView) findViewById(R.id.goods_list_recycler);
        ordersDeliveryFee = (TextView) findViewById(R.id.delivery_fee_text);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);

        confirmBtn.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_confirm);
        findViews();

        // The flag is reset to 0 before data loads, so a 1 left from an earlier payment does not
        // make onResume close this fresh screen at once.
        createdOrder = null;
        resetSP();
        initActionBar();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //支付完成退出
        SharedPreferences sp = getSharedPreferences("MedicineOrdersActivity", MODE_PRIVATE);
        // The flag defaults to -1 when absent, and this class only ever writes 0, so the screen
        // closes only when a 1 has been stored by other code.
        int exit = sp.getInt("MedicineOrdersActivity", -1);
        if (exit == 1) {
            finish();
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Must run after findViews because it toggles confirmBtn. setOnClickListener already made the
     * button clickable, so the later setClickable(false) is what disables it when no treatmentId
     * extra arrived. A missing id leaves treatmentId at -1, which blocks every pre-order request.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("treatmentId")) {
            treatmentId = intent.getExtras().getInt("treatmentId", -1);
            confirmBtn.setClickable(true);
        } else {
            LogUtil.d("getIntentError: --", "未收到诊疗id！");
            treatmentId = -1;
            confirmBtn.setClickable(false);
        }
    }

    private void initData() {
        parseIntent();

        presenter = new OrdersConfirmImpl(this);
        // Steps chain through callbacks: getAddressSuccess asks for the pre-order, and
        // getPreOrderSuccess fills the views. Confirm does nothing until both addressInfo and
        // order are set.
        presenter.getAddress();
    }

    private void initView(OrdersConfirm orderItem, AddressManage address) {
        initCommonView(orderItem, address);
        initRecyclerView();
    }

    private void initRecyclerView() {
        presenter.initRecyclerView(this, goodsListRecycler, order);
    }

    private void initCommonView(OrdersConfirm orderItem, AddressManage address) {
        // Amounts are shown with two decimals, so a freight of 12.5 becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        LogUtil.d("addressInfo: --", address.toString());
        consignee.setText(address.getConsignee());
        consigneePhone.setText(address.getPhoneNumber());
        deliveryAddress.setText("收货地址：" + address.getDeliveryAddress());
        medicineSum.setText("" + orderItem.getPrescriptionDetails().size());
        medicineTotalPrice.setText(df.format(orderItem.getMedicineTotalPrice()));
        totalPrice.setText(df.format(orderItem.getPayFee()));
        ordersDeliveryFee.setText(df.format(orderItem.getFreight()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // A tap is ignored, with no message, until both the address and the pre-order have
                // arrived.
                if (order == null || addressInfo == null) {
                    break;
                }
                // The first tap requests the order and the dialog follows from createOrderSuccess.
                // A tap after creation disables the button and opens the existing order's details,
                // so it does not request a second order.
                if (createdOrder == null) {
                    presenter.createOrder(treatmentId, order.getFreight(), addressInfo.getDeliveryAddress(), addressInfo.getConsignee(), addressInfo.getPhoneNumber());
                } else {
                    confirmBtn.setEnabled(false);

                    Intent intent = new Intent(this, MedicineOrderDetailsActivity.class);
                    intent.putExtra("orderId", createdOrder.getOrderId());
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.address_layout:
                Intent intent = new Intent(this, DeliveryAddressSelectActivity.class);
                // When an address is loaded its id goes along as addressId; otherwise the picker
                // starts with no extra.
                if (addressInfo != null) {
                    intent.putExtra("addressId", addressInfo.getId());
                }
                startActivityForResult(intent, GET_ADDRESS_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns the chosen AddressManage inside a bundle extra. A new address
        // replaces addressInfo and triggers a fresh pre-order for its area, whose success redraws
        // every view with the new prices. A null at any level keeps the old address.
        if (RESULT_OK == resultCode && GET_ADDRESS_REQUEST_CODE == requestCode && data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null) {
                AddressManage address = bundle.getParcelable("address");
                if (address != null) {
                    addressInfo = address;
                    if (treatmentId != -1) {
                        presenter.getPreOrder(treatmentId, addressInfo.getAreaId());
                    }
                }
            }
        }
    }

    // 用户支付选择框
    private void initPayPop(final String orderId) {

        dialog = new BottomSheetDialog(this);
        View dialogView = View.inflate(this, R.layout.pay_dialog_item, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back with an order created dismisses the sheet and opens that order's details,
                // then returns false so the default back handling still runs. Every other key
                // returns true and is consumed here.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (createdOrder != null) {
                        dialog.dismiss();
                        Intent intent = new Intent(OrdersConfirmActivity.this, MedicineOrderDetailsActivity.class);
                        intent.putExtra("orderId", createdOrder.getOrderId());
                        startActivity(intent);
                        finish();
                    }
                    return false;
                }
                return true;
            }
        });

        onMyClick(dialogView, dialog, orderId);
    }

    private void onMyClick(View view, final BottomSheetDialog dialog, final String orderId) {
        final Button pay = (Button) view.findViewById(R.id.btn_pay_orders);

        RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.radiogroup_ItcSelect);
        final RadioButton weChat = (RadioButton) view.findViewById(R.id.radioButton_wechat);
        final RadioButton zfb = (RadioButton) view.findViewById(R.id.radioButton_zfb);

        TextView tv = (TextView) view.findViewById(R.id.pay_reminder_text);
        String ss = getResources().getString(R.string.pay_remind_medicine);
        tv.setText(ss);

        //支付方式选择
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == weChat.getId()) {
                    payType = WE_CHAT_PAY;
                }
                if (checkedId == zfb.getId()) {
                    payType = ZFB_PAY;
                }
            }
        });

        //支付按钮
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen path starts and the sheet is dismissed right away; the Alipay outcome
                // comes later through getPayInfoSuccess and onAliPaySuccess.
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
        // Alipay first asks the presenter for a pay string for this order, which getPayInfoSuccess
        // then hands to PayUtil.
        presenter.getPayInfo(orderId);
    }

    private void payWeChatResult(String orderId) {
        LogUtil.d("payWeChatResult", "启用微信支付");
        resetSP();

        WXPayUtils.pay(this, orderId);
        WXPayEntryActivity.payType = "MedicineOrder";
    }

    //初始化支付状态
    private void resetSP() {
        SharedPreferences.Editor editor = getSharedPreferences("MedicineOrdersActivity", MODE_PRIVATE).edit();
        editor.putInt("MedicineOrdersActivity", 0);
        editor.apply();
    }

    @Override
    public void getAddressSuccess(AddressManage addressManage) {
        addressInfo = addressManage;
        // The address is stored before the pre-order request because getPreOrderSuccess draws with
        // addressInfo. With treatmentId -1 the chain stops here and the views stay unfilled.
        if (treatmentId != -1) {
            presenter.getPreOrder(treatmentId, addressInfo.getAreaId());
        }
    }

    @Override
    public void loadFail() {
    }

    @Override
    public void loadSuccess() {
    }

    @Override
    public void getPreOrderSuccess(OrdersConfirm preOrder) {
        // order must be set before initView, since initRecyclerView reads the field, not the
        // parameter.
        order = preOrder;
        initView(preOrder, addressInfo);
    }

    @Override
    public void createOrderSuccess(CreatedOrder order) {
        createdOrder = order;
        initPayPop(order.getOrderId());
    }

    @Override
    public void getPayInfoSuccess(AliPay aliPay) {
        // PayUtil is built once with this activity as its result callback and reused for later
        // payments. An empty pay message skips payment without notice.
        if (payUtil == null) {
            payUtil = new PayUtil(this);
            payUtil.setOnResultCallback(this);
        }

        if (!TextUtils.isEmpty(aliPay.getMessage())) {
            payUtil.pay(aliPay.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAliPaySuccess(String memo) {
        // After Alipay succeeds, the order list opens in notShipped mode and this screen closes.
        ToastUtil.showToast(this, R.string.pay_success);

        Intent intent = new Intent(this, MedicineOrdersActivity.class);
        intent.putExtra("mode", "notShipped");
        startActivity(intent);
        finish();
    }
}
