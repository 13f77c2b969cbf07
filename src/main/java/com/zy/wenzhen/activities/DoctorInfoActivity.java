/*
 * Shows one doctor's profile, price and sign state, and starts signing or chat from there. The
 * doctor id comes from the "FROM_MY_DOCTOR_LIST" extra; the presenter is asked for that doctor in
 * onCreate and again on every onResume, and loadSuccess stores the answer in mDoctor and redraws
 * through setViews. onClick and onActivityResult read mDoctor and the login state to choose
 * between login, the sign application screen, the chat or payment screen, or a toast. Local sign
 * broadcasts and onNewIntent either reload the doctor or switch the button to the pending state.
 */
package com.zy.wenzhen.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.Doctor;
import com.zy.wenzhen.presentation.DoctorInfoView;
import com.zy.wenzhen.presentation.impl.DoctorInfoPresenterImpl;

import java.text.DecimalFormat;

import org.zackratos.ultimatebar.UltimateBar;

public class DoctorInfoActivity extends BaseActivity implements View.OnClickListener, DoctorInfoView {
    private final static String TAG = DoctorInfoActivity.class.getName();
    private Button btnIsExamine;
    private SimpleDraweeView headerImageView;
    private TextView doctorNameText, doctorPositionsText, doctorHospitalText, doctorExcelsText, doctorDepartment, doctorIntroductionText, basicPrice;
    private int doctorId;
    private LinearLayout consultationLayout;

    /**
     * Value that onNewIntent compares with the incoming "FROM_MY_DOCTOR_LIST" extra to detect a
     * return after an application was submitted.
     */
    private static final int TO_DOCTOR_INFO = 123;
    private static final String TO_DOCTOR_INFO_FROM_SUBMIT_APPLICATION = "writeApplications";

    private DoctorInfoPresenterImpl present;
    /**
     * Null until the presenter's first loadSuccess; while it is null, onClick ignores the sign
     * button's application path and the chat row.
     */
    private Doctor mDoctor;
    /**
     * Request code for the login screen opened from the sign button, matched in onActivityResult.
     */
    public static final int LOGIN_REQUEST_CODE = 112;
    private LocalBroadcastManager mLocalBroadcastManager;

    private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DOCTOR_SIGN_SUCCESS".equals(intent.getAction())
                    || "DOCTOR_SIGN_REJECT".equals(intent.getAction())) {
                // Calls onResume directly, so a sign result that arrives while this screen exists
                // fetches the doctor again and redraws the button.
                onResume();
            }
        }
    };

    @Override
    public void findViews() {
        RelativeLayout imgTextLayout = (RelativeLayout) findViewById(R.id.img_text_layout);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        consultationLayout = (LinearLayout) findViewById(R.id.consulation_layout);
        headerImageView = (SimpleDraweeView) findViewById(R.id.header_image_view);
        btnIsExamine = (Button) findViewById(R.id.btn_is_examine);
        doctorNameText = (TextView) findViewById(R.id.doctor_name_text);
        doctorPositionsText = (TextView) findViewById(R.id.doctor_positions_text);
        doctorHospitalText = (TextView) findViewById(R.id.doctor_hospital_text);
        doctorDepartment = (TextView) findViewById(R.id.doctor_department);
        doctorExcelsText = (TextView) findViewById(R.id.doctor_excels_text);
        doctorIntroductionText = (TextView) findViewById(R.id.doctor_introduction_text);
        basicPrice = (TextView) findViewById(R.id.basic_price);

        btnIsExamine.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The whole image-and-text row is the click target for the chat entry handled in onClick.
        imgTextLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        new UltimateBar(this).setImmersionBar(false);
        LogUtil.d(TAG, "onCreate");
        findViews();
        // The action bar is hidden because the layout has its own back image, handled in onClick.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        present = new DoctorInfoPresenterImpl(this);
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOCTOR_SIGN_SUCCESS");
        intentFilter.addAction("DOCTOR_SIGN_REJECT");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back to the foreground, so the profile and sign state
        // are fetched again each time; on first launch it follows the request already made in
        // initData.
        present.initData(doctorId);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        super.onDestroy();
    }


    private void setViews() {
        doctorNameText.setText(mDoctor.getName());
        doctorPositionsText.setText(mDoctor.getPositionName());
        doctorHospitalText.setText(mDoctor.getHospitalName());
        doctorDepartment.setText(mDoctor.getDepartmentName());
        doctorExcelsText.setText(mDoctor.getSkilledField());
        doctorIntroductionText.setText(mDoctor.getIntro());
        // The photo string is parsed as a URI and handed to Fresco's SimpleDraweeView to load.
        headerImageView.setImageURI(Uri.parse(mDoctor.getPhoto()));
        DecimalFormat format = new DecimalFormat("0.00");
        // Only an exact 0.0 shows as free; any other price gets two decimals, e.g. 12.5 shows as
        // ￥12.50/次 and 30 as ￥30.00/次.
        if (mDoctor.getBasicPrice() == 0.0) {
            basicPrice.setText("免费");
        } else {
            basicPrice.setText(String.format("￥%s/次", format.format(mDoctor.getBasicPrice())));
        }

        consultationLayout.setVisibility(View.GONE);
        //未签约
        if (mDoctor.getSignStatus() == -2 || mDoctor.getSignStatus() == -1) {
            btnIsExamine.setText("签约医生");
            btnIsExamine.setTextColor(ContextCompat.getColor(this, R.color.color_white));
            btnIsExamine.setEnabled(true);
            // View.setBackground exists only from API 16, so older devices keep the previous
            // background while text, color and enabled state still change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnIsExamine.setBackground(ContextCompat.getDrawable(this, R.drawable.rectangle_yellow_with_corner));
            }
        }

        //审核中
        if (mDoctor.getSignStatus() == 0) {
            btnIsExamine.setText("审核中");
            btnIsExamine.setTextColor(ContextCompat.getColor(this, R.color.color_feb35c));
            btnIsExamine.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnIsExamine.setBackground(ContextCompat.getDrawable(this, R.drawable.alreadsignbutton));
            }
        }

        //签约成功
        if (mDoctor.getSignStatus() == 1) {
            btnIsExamine.setText("已签约");
            // The consultation layout is only made visible here; any other status hides it
            // above.
            consultationLayout.setVisibility(View.VISIBLE);
            btnIsExamine.setTextColor(ContextCompat.getColor(this, R.color.color_feb35c));
            btnIsExamine.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnIsExamine.setBackground(ContextCompat.getDrawable(this, R.drawable.alreadsignbutton));
            }
        }
    }

    private void initData() {
        // -1 is used when the extra is absent, and it is still sent to the presenter.
        doctorId = getIntent().getIntExtra("FROM_MY_DOCTOR_LIST", -1);
        present.initData(doctorId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Here a missing extra reads as 0, and 123 acts as a marker rather than a doctor id: the
        // button switches to pending locally and a toast says the application awaits review, with
        // no fetch. Any other value is fetched as a doctor id, while the doctorId field keeps its
        // earlier value.
        int doctorId = intent.getIntExtra("FROM_MY_DOCTOR_LIST", 0);
        if (doctorId == TO_DOCTOR_INFO) {
            //already Apply
            btnIsExamine.setText("审核中");
            btnIsExamine.setTextColor(ContextCompat.getColor(this, R.color.color_feb35c));
            btnIsExamine.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnIsExamine.setBackground(ContextCompat.getDrawable(this, R.drawable.alreadsignbutton));
            }

            ToastUtil.showToast(this, "您的申请已经提交给了医生，等待医生审核");
        } else {
            present.initData(doctorId);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_is_examine:
                // When not logged in, login opens for a result, and onActivityResult goes on to
                // the application screen if login succeeded.
                if (!AccountCache.isLogin(this)) {
                    startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
                } else {
                    //弹出签约界面
                    if (mDoctor != null) {
                        // An application can be submitted only when isFinishPatient is 1;
                        // otherwise the empty_personal_info string is shown.
                        if (mDoctor.getIsFinishPatient() == 1) {
                            Intent intentApplication = new Intent(this, SubmitApplyActivity.class);
                            intentApplication.putExtra("doctorId", mDoctor.getId());
                            startActivity(intentApplication);
                        } else {
                            ToastUtil.showToast(this, getResources().getString(R.string.empty_personal_info));
                        }
                    }
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.img_text_layout:
                if (mDoctor == null) {
                    return;
                }
                // whetherChat 1 opens chat when isChating is 1 (IM account plus treatment id) or
                // payment when it is 2, and other isChating values do nothing; 2 and 3 show the
                // not_in_hospital and no_record messages; any other value is ignored.
                int whetherChat = mDoctor.getWhetherChat();
                switch (whetherChat) {
                    case 1:
                        if (1 == mDoctor.getIsChating()) {
                            ConsultationActivity.startActivity(DoctorInfoActivity.this, mDoctor.getImAccount(), String.valueOf(mDoctor.getTreatmentId()));
                        } else if (2 == mDoctor.getIsChating()) {
                            Intent intentApplication = new Intent(this, PayConsultationsActivity.class);
                            intentApplication.putExtra("doctorId", mDoctor.getId());
                            startActivity(intentApplication);
                        }
                        break;
                    case 2:
                        ToastUtil.showToast(this, getResources().getString(R.string.not_in_hospital));
                        break;
                    case 3:
                        ToastUtil.showToast(this, getResources().getString(R.string.no_record));
                        break;
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            // Coming back from login still logged out does nothing; after a login the application
            // screen opens directly with the doctorId from the launching intent, without the
            // isFinishPatient check made in onClick.
            if (!AccountCache.isLogin(DoctorInfoActivity.this)) {
                return;
            }
            startActivity(new Intent(this, SubmitApplyActivity.class).putExtra("doctorId", doctorId));

        }
    }

    @Override
    public void loadSuccess(Doctor doctor) {
        this.mDoctor = doctor;
        // Each successful load replaces mDoctor and redraws every field and the button from it.
        setViews();
    }

    @Override
    public void loadFail() {
        // Any failed load closes the screen and shows that the doctor's information was not found.
        DoctorInfoActivity.this.finish();
        ToastUtil.showToast(DoctorInfoActivity.this, "未查询到该医生信息");
    }

    @Override
    public void dataEmpty() {

    }
}
