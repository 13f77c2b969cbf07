/*
 * Loads a doctor by the intent's doctorId through the presenter, shows the doctor's photo, name,
 * department and price, and collects a consultation type and a text of up to 200 characters.
 * Submitting passes these to the presenter, whose submitOrder callback stores the new orderId. A
 * free order then goes through payFree. A paid one opens a bottom sheet offering WeChat or Alipay.
 * The Alipay path runs from getPayInfo through getPayInfoSuccess and PayUtil to onAliPaySuccess,
 * which opens PaySuccessActivity. mDoctor, orderId, imAccount and payType are shared across these
 * callbacks, so loadSuccess must run before an order can be submitted.
 */
package com.zy.wenzhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.common.utils.ToastUtil;
import com.zy.hospital.patient.wxapi.WXPayEntryActivity;
import com.zy.hospital.patient.wxapi.WXPayUtils;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.ConsultationApply;
import com.zy.wenzhen.domain.Doctor;
import com.zy.wenzhen.presentation.PayConsultationsView;
import com.zy.wenzhen.presentation.impl.PayConsultationsPresenterImpl;
import com.zy.wenzhen.utils.PayUtil;
import com.zy.wenzhen.views.VoiceInputPopWindow;

import java.text.DecimalFormat;

public class PayConsultationsActivity extends BaseActivity implements View.OnClickListener, PayConsultationsView, PayUtil.OnResultCallback {
    /**
     * The three type codes are passed to the presenter as consultApplyType; since an int field
     * starts at 0, CONSULTATION is the type used until another radio button is checked.
     */
    private static final int CONSULTATION = 0;
    private static final int BUY_DRUG = 1;
    private static final int OTHERS = 9;
    private int consultApplyType;

    /**
     * These payment codes are only compared inside this class; payType starts as WeChat and keeps
     * the last choice, so reopening the payment sheet preselects it.
     */
    private static final int WE_CHAT_PAY=1001;
    private static final int ZFB_PAY=1002;

    private int payType= WE_CHAT_PAY;
    private RadioButton radioButtonConsultation;
    private RadioButton radioButtonBuyDrug;
    private RadioButton radioButtonOthers;
    private Doctor mDoctor;
    private PayConsultationsPresenterImpl present;
    private TextView ordersMoney;
    private TextView ordersDepartmentType;
    private TextView ordersDoctorName;
    private SimpleDraweeView headerImageView;
    // 语音
    private VoiceInputPopWindow mVoiceInputPop;
    private EditText etConsultation;
    /**
     * Set by the submitOrder callback and then used by both payment paths, by payFree and by the
     * extras sent to PaySuccessActivity.
     */
    private String orderId; // 在线咨询订单Id
    private String imAccount;
    /**
     * Becomes true once the payment sheet is shown, after which onBackPressed leaves without
     * asking for confirmation.
     */
    private boolean payDialog;
    private PayUtil payUtil;

    @Override
    public void findViews() {
        headerImageView = (SimpleDraweeView) findViewById(R.id.header_image_view);
        ordersDoctorName = (TextView) findViewById(R.id.orders_doctor_name);
        ordersDepartmentType = (TextView) findViewById(R.id.orders_department_type);
        ordersMoney = (TextView) findViewById(R.id.orders_money);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.order_radio_group);
        radioButtonConsultation = (RadioButton) findViewById(R.id.radioButton_consultation);
        radioButtonBuyDrug = (RadioButton) findViewById(R.id.radioButton_buy_drug);
        radioButtonOthers = (RadioButton) findViewById(R.id.radioButton_others);
        etConsultation = (EditText) findViewById(R.id.et_consulation);
        Button button = (Button) findViewById(R.id.btn_submit_order);
        button.setOnClickListener(this);

        // Each id is tested separately; a checked id that matches none of the three buttons leaves
        // the previous consultApplyType unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioButtonConsultation.getId()) {
                    consultApplyType = CONSULTATION;
                }
                if (checkedId == radioButtonBuyDrug.getId()) {
                    consultApplyType = BUY_DRUG;
                }
                if (checkedId == radioButtonOthers.getId()) {
                    consultApplyType = OTHERS;
                }
            }
        });
        // 根布局
        View parent = findViewById(R.id.pay_consultation);

        // 咨询部分语音
        mVoiceInputPop = new VoiceInputPopWindow(this, parent);
        // 咨询输入框监听器
        etConsultation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the voice input popup for this field, and losing focus
                // dismisses it.
                if (hasFocus) {
                    mVoiceInputPop.initPop(etConsultation, false, true, true);
                } else {
                    mVoiceInputPop.dismissPop();
                }
            }
        });
        etConsultation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts text over 200 characters back to 200 and keeps the cursor inside the new
                // text. For example, a paste that reaches 205 characters with the cursor at 205
                // becomes 200 characters, and the cursor is clamped to 200. setText calls this
                // watcher again, but the length is then 200, so the branch does not repeat.
                Editable editable = etConsultation.getText();
                int len = editable.length();
                if (len > 200) {
                    ToastUtil.showToast(PayConsultationsActivity.this, "已达到最大字数");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, 200);
                    etConsultation.setText(newStr);
                    editable = etConsultation.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_consultation);
        this.findViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Each new instance starts without the payment sheet, so back presses with text typed ask
        // for confirmation.
        payDialog=false;

        present = new PayConsultationsPresenterImpl(this);
        // Needs present to exist already, because it calls present.initData.
        getMyIntent();
        //清除焦点
        this.etConsultation.clearFocus();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_order:
                this.submitOrder();
                break;
        }
    }

    private void getMyIntent() {
        Intent intent = getIntent();
        int doctorId;
        // When the intent has no doctorId extra, 1001 is used.
        doctorId = intent.getIntExtra("doctorId", 1001);
        present.initData(doctorId);
    }

    private void submitOrder() {
        // An empty text only shows a toast, and nothing is sent.
        if (TextUtils.isEmpty(etConsultation.getText().toString())) {
            ToastUtil.showToast(this, "咨询请求信息不能为空");
        }else if (mDoctor != null) {
            // Nothing is submitted until loadSuccess has set mDoctor.
            present.submitOrder(mDoctor.getId(), consultApplyType, etConsultation.getText().toString(), mDoctor.getBasicPrice());
        }
    }
    /**
     * Syncs the two payment radio buttons with payType, updates payType on each click, and on the
     * pay button starts the chosen payment and then dismisses the sheet.
     */
    private void onMyClick(View view,final BottomSheetDialog dialog){
        Button btn = (Button) view.findViewById(R.id.btn_pay_orders);
        final RadioButton radioButtonWeChat = (RadioButton) view.findViewById(R.id.radioButton_wechat);
        final RadioButton radioButtonZFB = (RadioButton) view.findViewById(R.id.radioButton_zfb);
        TextView payTextView=(TextView) view.findViewById(R.id.pay_reminder_text);
        payTextView.setText(getResources().getString(R.string.pay_remind));
        if(WE_CHAT_PAY==payType){
            radioButtonWeChat.setChecked(true);
            radioButtonZFB.setChecked(false);
        }else if(ZFB_PAY==payType){
            radioButtonWeChat.setChecked(false);
            radioButtonZFB.setChecked(true);
        }

        // Each click sets both buttons explicitly, which keeps their checked state in step with
        // payType.
        radioButtonWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType=WE_CHAT_PAY;
                radioButtonWeChat.setChecked(true);
                radioButtonZFB.setChecked(false);
            }
        });
        radioButtonZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType=ZFB_PAY;
                radioButtonWeChat.setChecked(false);
                radioButtonZFB.setChecked(true);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() { // 支付选择
            @Override
            public void onClick(View v) {
                if (payType == WE_CHAT_PAY) {
                    payWeChatResult();
                } else if (payType == ZFB_PAY) {
                    payZFBResult();
                }
                dialog.dismiss();

            }
        });
    }
    /**
     * Besides starting the WeChat payment for orderId, it sets static fields on WXPayEntryActivity
     * so that the result screen has the order kind and IM account.
     */
    private void payWeChatResult(){
        WXPayUtils.pay(this, orderId);
        WXPayEntryActivity.payType = "ConsultationOrder";
        WXPayEntryActivity.imAccount = imAccount;
    }
    /**
     * Alipay takes two steps: the presenter fetches the payment info for orderId, and the answer
     * arrives in getPayInfoSuccess.
     */
    private  void  payZFBResult(){
        present.getPayInfo(orderId);
    }
    @Override
    protected void onDestroy() {
        // The popup is dismissed before it is destroyed, and both happen before the activity's own
        // teardown.
        mVoiceInputPop.dismissPop();
        mVoiceInputPop.destroyPop();
        super.onDestroy();
    }


    @Override
    public void loadSuccess(Doctor doctor) {
        this.mDoctor = doctor;
        // A null IM account is stored as an empty string, so the values later passed to
        // WXPayEntryActivity, ConsultationActivity and PaySuccessActivity are not null.
        if (mDoctor.getImAccount() == null) {
            imAccount = "";
        } else {
            imAccount = mDoctor.getImAccount();
        }
        setViews();
    }

    @Override
    public void submitOrder(ConsultationApply consultationApply) {
        if (consultationApply.getOrderId() == null) {
            return;
        }
        orderId = consultationApply.getOrderId();
        // Uses the same zero test as setViews, so an order shown as free is also the one that
        // skips payment.
        if(mDoctor.getBasicPrice()==0){
            present.payFree(orderId);
        }else{
            dismissNormalProgressDialog();
            payDialog=true;
            final BottomSheetDialog dialog = new BottomSheetDialog(PayConsultationsActivity.this);
            View view = View.inflate(this, R.layout.pay_dialog_item, null);
            dialog.setContentView(view);
            dialog.show();
            onMyClick(view,dialog);

        }
    }

    /**
     * 支付宝获取支付信息成功
     * @param aliPay
     */
    @Override
    public void getPayInfoSuccess(AliPay aliPay) {
        // PayUtil is created on the first call and reused. A null aliPay skips the payment, but
        // the result callback is still registered.
        if (payUtil == null) {
            payUtil = new PayUtil(this);
        }
        if (aliPay != null) {
            payUtil.pay(aliPay.getMessage());
        }
        payUtil.setOnResultCallback(this);
    }
    @Override
    public void waitPay() {
        // Called when an unpaid order already exists. Confirming opens ConsultationOrderActivity
        // with waitPayConsultations set to 1 and closes this screen; cancelling only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您已预约该医生服务，是否支付该订单");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(PayConsultationsActivity.this, ConsultationOrderActivity.class);
                i.putExtra("waitPayConsultations", 1);
                startActivity(i);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public void alreadyPay() {
        ToastUtil.showToast(this, "该医生正在为您服务，请勿重复下单");
    }

    @Override
    public void  paySuccess(){

    }

    @Override
    public void payFree(String treatmentId) {
        ConsultationActivity.startActivity(this, imAccount, treatmentId);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaves at once if the payment sheet has been shown or the text is empty; otherwise it
        // asks before discarding the typed consultation.
        if(payDialog||TextUtils.isEmpty(etConsultation.getText().toString())){
            super.onBackPressed();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否放弃本次咨询付费");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PayConsultationsActivity.this.finish();
                }
            });
            builder.create().show();
        }
    }

    private void setViews() {
        headerImageView.setImageURI(mDoctor.getPhoto());
        ordersDoctorName.setText(mDoctor.getName());
        ordersDepartmentType.setText(mDoctor.getDepartmentName());
        // For example, a price of 50 is shown as "￥50.00" and 12.5 as "￥12.50"; a price of 0 is
        // shown as the free label instead.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        if(mDoctor.getBasicPrice()==0){
            ordersMoney.setText("免费");
        }else {
            ordersMoney.setText(String.format("￥%s", decimalFormat.format(mDoctor.getBasicPrice())));//format 返回的是字符串
        }
    }
    @Override
    public void onAliPaySuccess(String s) {
        Intent intent =new Intent(this,PaySuccessActivity.class);
        intent.putExtra("imAccount",imAccount);
        intent.putExtra("orderId",orderId);
        startActivity(intent);
        finish();
    }
}
