/*
 * Serves as the main consultation screen. onCreate sets the layout, enables the up arrow, binds
 * four clickable views, and asks the presenter for index data; on success the doctor count is
 * shown and the help URL is kept. The menu item opens the flow screen with that URL. Clicks are
 * routed by view id: the apply button and the doctor count open the doctor list when the network
 * is up, the transfer entry needs login, and the consultation list needs both network and a stored
 * token, otherwise the login screen opens.
 */
package com.zy.huizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.common.utils.NetworkUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.huizhen.domain.ConsultationIndex;
import com.zy.huizhen.presentation.HuizhenDoctorCounsultationContract;
import com.zy.huizhen.presentation.impl.HuizhenDoctorsConsultationImpl;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.zhuanzhen.activity.TransferTreatmentActivity;

/**
 * Description:会诊医生会诊主页面
 */
public class HuizhenConsultationActivity extends BaseActivity implements View.OnClickListener,
        HuizhenDoctorCounsultationContract.View {

    private Button applyButton;
    private TextView doctorCount;
    private RelativeLayout consultationLayout;
    private RelativeLayout transferLayout;
    private HuizhenDoctorsConsultationImpl presenter;
    /**
     * Help URL from the index data. It stays null until getConsultationIndexSuccess runs and is
     * passed as-is to the flow screen, which shows a bundled image when it is empty.
     */
    private String workFlowImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huizhen_consultation);
        initActionBar();
        // Must run before initData, because the presenter's success callback writes to
        // doctorCount.
        findViews();
        initData();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void findViews() {
        doctorCount = (TextView) findViewById(R.id.doctor_count);
        consultationLayout = (RelativeLayout) findViewById(R.id.layout_consultation);
        transferLayout = (RelativeLayout) findViewById(R.id.layout_transfer);
        applyButton = (Button) findViewById(R.id.apply_button);
        consultationLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        doctorCount.setOnClickListener(this);

    }

    private void initData() {
        presenter = new HuizhenDoctorsConsultationImpl(this);
        presenter.getConsultationIndex();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consultation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_consultation_process) {
            Intent details = new Intent(this, HuizhenConsultationFlowActivity.class);
            details.putExtra("CONSULTATION_FLOW_URL", workFlowImageUri);
            startActivity(details);
        }
        // Returns the superclass result even after starting the flow screen, so the selection is
        // not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The button and the count both open the same list; only the network is checked, not
        // login.
        if (v.getId() == R.id.apply_button || v.getId() == R.id.doctor_count) {
            if (NetworkUtil.isNetAvailable(this)) {
                startActivity(new Intent(this, HuizhenDoctorListActivity.class));
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.net_broken));
            }
        } else if (v.getId() == R.id.layout_transfer) {
            // The transfer entry checks login through AccountCache.isLogin but does not check the
            // network, unlike the other two branches.
            if (AccountCache.isLogin(this)) {
                TransferTreatmentActivity.startActivity(this);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (v.getId() == R.id.layout_consultation) {
            if (NetworkUtil.isNetAvailable(this)) {
                // Login here is judged by a non-empty stored token rather than by isLogin. A null
                // or empty token leads to the login screen.
                if (!TextUtils.isEmpty(AccountCache.getTokenFromUserPreferences(getApplicationContext()))) {
                    startActivity(new Intent(this, HuizhenConsultationListActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.net_broken));
            }

        }
    }

    @Override
    public void getConsultationIndexSuccess(ConsultationIndex consultationIndex) {
        // The help URL is stored for the menu action; the count is turned into text for display.
        workFlowImageUri = consultationIndex.getHelpUrl();
        doctorCount.setText(String.valueOf(consultationIndex.getDoctorCount()));
    }

    @Override
    public void loadFail() {

    }
}
