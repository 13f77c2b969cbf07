/*
 * Shows one prescription's details and lets the patient start buying its medicines before a
 * payment deadline. Each onResume reads the detailId extra and asks a new presenter for the
 * record. loadSuccess stores the record in mData, fills the views and starts a countdown to
 * mData's exceed time; when the countdown runs out it disables the buy button. Tapping buy
 * re-checks the deadline and opens a popup whose online option asks the presenter to check
 * payment. addressConfirmed leads to order confirmation, and a specific HTTP error leads to adding
 * an address; both pass mData's id, so both need a loaded record.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.TimeUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.PrescriptionDetail;
import com.zy.wenzhen.presentation.PrescriptionDetailsView;
import com.zy.wenzhen.presentation.impl.PrescriptionDetailsImpl;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 处方详情页
 */
public class PrescriptionDetailsActivity extends BaseActivity implements PrescriptionDetailsView, View.OnClickListener {

    private TextView time, temp1Label, diagnosis, department, organization, doctor, pharmacist, prescriptionNum, prescriptionLabel, totalPrice, payStatus;
    private SimpleDraweeView doctorSignature;
    private LinearLayout diagnosisLayout;
    private Button buyBtn;
    private RecyclerView recyclerView;
    private TextView pharmacistLabel;
    private PopupWindow popupWindow;
    /**
     * Shared by setTimer and onDestroy. Only one countdown runs, because setTimer cancels any
     * previous timer before starting a new one.
     */
    private CountDownTimer countDownTimer;
    private PrescriptionDetailsImpl presenter;
    private View signLayout;
    private int receivedDetailId;
    /**
     * Set only by loadSuccess, with a record holding at least one rx. The click handlers skip
     * their work while it is null.
     */
    private PrescriptionDetail mData = null;

    @Override
    public void noData() {
        buyBtn.setEnabled(false);
        diagnosisLayout.setEnabled(false);
        ToastUtil.showToast(this, getString(R.string.no_data));
        finish();
    }

    @Override
    public void findViews() {

        buyBtn = (Button) findViewById(R.id.buy_btn);
        time = (TextView) findViewById(R.id.time_text);
        temp1Label = (TextView) findViewById(R.id.temp1_label);
        prescriptionLabel = (TextView) findViewById(R.id.prescription_total_price_label);
        payStatus = (TextView) findViewById(R.id.tv_pay_status);
        diagnosis = (TextView) findViewById(R.id.diagnosis_text);
        department = (TextView) findViewById(R.id.department_text);
        totalPrice = (TextView) findViewById(R.id.total_price_text);
        organization = (TextView) findViewById(R.id.organization_text);
        doctor = (TextView) findViewById(R.id.prescription_doctor_text);
        prescriptionNum = (TextView) findViewById(R.id.prescription_num_text);
        pharmacist = (TextView) findViewById(R.id.prescription_pharmacist_text);
        pharmacistLabel = (TextView) findViewById(R.id.prescription_pharmacist_label);
        doctorSignature = (SimpleDraweeView) findViewById(R.id.prescription_doctor_signature);
        diagnosisLayout = (LinearLayout) findViewById(R.id.diagnosis_layout);
        recyclerView = (RecyclerView) findViewById(R.id.prescription_details_recycler_view);
        signLayout = findViewById(R.id.sign_layout);

        buyBtn.setOnClickListener(this);
        diagnosisLayout.setOnClickListener(this);
        // Returning false lets the touch continue to normal click handling. setTimer may later
        // replace this listener, because a view keeps a single touch listener.
        buyBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!buyBtn.isEnabled()) {
                    ToastUtil.showToast(PrescriptionDetailsActivity.this, getResources().getString(R.string.medicine_payment_timeout));
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_details);
        findViews();
        initActionBar();
    }

    @Override
    protected void onResume() {
        // Loading in onResume rather than onCreate refetches the record each time the screen
        // returns, for example from the address or order screens, so the paid state and deadline
        // reflect the latest data.
        initData();
        super.onResume();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void parseIntent() {
        if (getIntent() != null) {
            // A missing extra yields -1, which initData treats as no id and skips the request.
            receivedDetailId = getIntent().getIntExtra("detailId", -1);
        }
        LogUtil.d("DetailId: --", "" + receivedDetailId);
    }

    private void initData() {

        // A new presenter is made on every resume. Later calls such as onPayCheck go to the most
        // recent one.
        presenter = new PrescriptionDetailsImpl(this);
        parseIntent();
        if (receivedDetailId != -1) {
            presenter.initData(receivedDetailId);
        } else {
            LogUtil.d("getIntentError: --", "未收到诊疗id！");
        }
    }

    private void initView(PrescriptionDetail data) {
        presenter.initRecyclerView(this, recyclerView, data);
        initCommonView(data);
    }

    private void initCommonView(PrescriptionDetail data) {
        // Formats the creation time as year-month-day, with no time part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String timeString = formatter.format(data.getCreateTime());
        signLayout.setVisibility(View.VISIBLE);
        // Without a signature URL, the doctor's name text is shown on the page background. With
        // one, the signature image replaces the name on a white background.
        if (TextUtils.isEmpty(data.getDoctorSignUrl())) {
            signLayout.setBackgroundColor(getResources().getColor(R.color.global_bg));
            doctor.setText(data.getDoctorName());
            doctorSignature.setVisibility(View.GONE);
            doctor.setVisibility(View.VISIBLE);
        } else {
            signLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
            doctorSignature.setImageURI(Uri.parse(data.getDoctorSignUrl()));
            doctorSignature.setVisibility(View.VISIBLE);
            doctor.setVisibility(View.GONE);
        }
        diagnosis.setText(data.getDiagnose());
        time.setText(timeString);
        // A null total is shown as 0.00. The other text fields are set directly from the record.
        totalPrice.setText(data.getMedicineTotalPrice() == null ? "0.00" : data.getMedicineTotalPrice());
        department.setText(data.getDepartmentName());
        organization.setText(data.getOrgCode());
        prescriptionNum.setText(String.format(Locale.CHINA, "%d", data.getPrescriptionCounts()));
        doctor.setText(data.getDoctorName());
        if (StringUtil.isEmpty(data.getPharmacist())) {
            pharmacist.setText("");
            pharmacist.setVisibility(View.GONE);
            pharmacistLabel.setVisibility(View.GONE);
        } else {
            pharmacist.setText(data.getPharmacist());
            pharmacist.setVisibility(View.VISIBLE);
            pharmacistLabel.setVisibility(View.VISIBLE);
        }

        // Buying is enabled only when the prescription is unpaid, has no valid existing order, and
        // its exceed time is still in the future.
        if (data.isAlreadyPaid() || data.isExsitValidOrder()) {
            buyBtn.setEnabled(false);
        } else {
            if (data.getExceedTime() <= System.currentTimeMillis()) {
                buyBtn.setEnabled(false);
            } else {
                buyBtn.setEnabled(true);
            }
        }
    }

    private void initBuyPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_prescription_buy, null);
        View parent = getWindow().getDecorView();
        // A fresh popup of 260 by 172 dp is built and centered each time a buy tap passes the
        // deadline check.
        popupWindow = new PopupWindow(contentView, dp2px(260), dp2px(172));
        // A background drawable, together with the outside-touchable and focusable settings, lets
        // touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to 70% opacity while the popup is open. The dismiss listener
        // restores full opacity.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        Button offlineBtn = (Button) contentView.findViewById(R.id.offline_btn);
        Button netBtn = (Button) contentView.findViewById(R.id.net_pharmacy_btn);
        // Both popup buttons route to this activity's onClick, which tells them apart by view id.
        netBtn.setOnClickListener(this);
        offlineBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup and cancelling the timer here keeps their callbacks from touching
        // this activity's window and views after it is destroyed.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        LogUtil.d("PDActivity: --", "destroyed!");
    }

    private int dp2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round to the nearest pixel. Example: 172 dp at density
        // 1.33 gives 228.76 + 0.5 = 229.26, so 229 px.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_btn:
                if (mData == null) {
                    break;
                }
                // The deadline is rechecked on tap because it may have passed since the button was
                // last enabled. An expired record only disables the button.
                if (mData.getExceedTime() - System.currentTimeMillis() <= 0) {
                    buyBtn.setEnabled(false);
                } else {
                    initBuyPop();
                }
                break;
            case R.id.diagnosis_layout:
                if (mData == null) {
                    break;
                }
                Intent intent = new Intent(this, CommonTextShowActivity.class);
                if (mData.getDiagnose() != null) {
                    intent.putExtra("textData", mData.getDiagnose());
                } else {
                    intent.putExtra("textData", "");
                }
                intent.putExtra("title", "诊断");
                startActivity(intent);
                break;
            case R.id.net_pharmacy_btn:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Closes the popup first, then hands the payment check to the presenter.
                presenter.onPayCheck();
                break;
            case R.id.offline_btn:
                popupWindow.dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    public void loadSuccess(PrescriptionDetail data) {
        // A null record, or one with no rx entries, closes the screen the same way noData does.
        if (data == null || data.getRxs().size() <= 0) {
            buyBtn.setEnabled(false);
            diagnosisLayout.setEnabled(false);
            ToastUtil.showToast(this, getString(R.string.no_data));
            finish();
        } else {
            mData = data;
            initView(data);
            setTimer();
        }
    }

    private void setTimer() {
        // Remaining time in milliseconds. Zero or less means the payment window has closed.
        long leftTime = mData.getExceedTime() - System.currentTimeMillis(); //(截止时间 - 当前时间)
        LogUtil.d("exceed time: ===", TimeUtil.getDateString(mData.getExceedTime()));

        if (leftTime > 0) { //未超过截止时间
            // Example: a leftTime of 5,400,000 ms is 90 minutes, so the text reads 1小时30分.
            // Leftover seconds are dropped.
            long minutes = leftTime / 1000 / 60;
            StringBuilder timeStr = new StringBuilder().append(minutes / 60).append("小时")
                    .append(minutes % 60).append("分");
            String text = String.format(getResources().getString(R.string.medicine_payment_countdown), timeStr.toString());
            payStatus.setText(text);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks every 1000 ms for the whole remaining time. onFinish disables buying when the
            // countdown reaches zero.
            countDownTimer = new CountDownTimer(leftTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Refreshes the text only on ticks where the remaining whole seconds divide by
                    // 60, which is about once a minute. The minutes are recomputed from the exceed
                    // time and the current clock, not from millisUntilFinished.
                    if ((millisUntilFinished / 1000) % 60 == 0) {
                        long minutes = (mData.getExceedTime() - currentTimeMillis) / 1000 / 60;
                        StringBuilder timeStr = new StringBuilder().append(minutes / 60).append("小时")
                                .append(minutes % 60).append("分");
                        String text = String.format(getResources().getString(R.string.medicine_payment_countdown), timeStr.toString());
                        payStatus.setText(text);
                    }
                }

                @Override
                public void onFinish() {
                    buyBtn.setEnabled(false);
                }
            }.start();
        } else {
            payStatus.setText(getResources().getString(R.string.medicine_payment_timeout));
            buyBtn.setEnabled(false);
            // Replaces the listener set in findViews, so every touch on the expired button shows
            // the timeout toast. It returns false, so the event is not consumed.
            buyBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ToastUtil.showToast(PrescriptionDetailsActivity.this, getResources().getString(R.string.medicine_payment_timeout));
                    return false;
                }
            });
        }
    }

    @Override
    public void loadFail() {

    }

    @Override
    public void addressConfirmed(AddressManage address) {
        setupAddress(address);
    }

    @Override
    public void onHttpError(HttpErrorInfo info) {
        super.onHttpError(info);
        // Only a 400 status with this exact server message, meaning the patient has no default
        // delivery address, leads to the add-address screen. Every HTTP error disables the buy
        // button and the diagnosis layout.
        if ("400".equals(info.getStatus()) && "该患者没有默认收货地址".equals(info.getMessage())) {
            toAddressManager();
        }
        buyBtn.setEnabled(false);
        diagnosisLayout.setEnabled(false);
    }

    private void toAddressManager() {
        Intent intent = new Intent(this, AddAddressActivity.class);
        // Passes the record id as treatmentId. mData must be loaded before this runs.
        intent.putExtra("treatmentId", mData.getId());
        startActivity(intent);
    }

    private void setupAddress(AddressManage address) {
        // Only the treatment id is passed on. The confirmed address object is not put in the
        // intent.
        Intent intent = new Intent(this, OrdersConfirmActivity.class);
        intent.putExtra("treatmentId", mData.getId());
        startActivity(intent);
    }
}
