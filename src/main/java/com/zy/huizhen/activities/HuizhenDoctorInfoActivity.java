/*
 * Loads one remote-consultation doctor, by the id in the opening intent, and fills the profile
 * views with the answer. The loaded object is kept so that a tap on the rating row can pass it to
 * HuizhenDoctorRatingActivity. Taps before it arrives do nothing.
 */
package com.zy.huizhen.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.huizhen.domain.HuizhenDoctorInfo;
import com.zy.huizhen.domain.HuizhenDoctorRating;
import com.zy.huizhen.presentation.HuizhenDoctorInfoContract;
import com.zy.huizhen.presentation.impl.HuizhenDoctorInfoImpl;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;

/**
 * Description:会诊医生详情，由医生列表以 "DOCTOR_ID" 打开；评价一栏进入 HuizhenDoctorRatingActivity
 */
public class HuizhenDoctorInfoActivity extends BaseActivity implements HuizhenDoctorInfoContract.View,
        View.OnClickListener {

    private SimpleDraweeView doctorPhoto;
    private TextView doctorName;
    private TextView departmentName;
    private TextView position;
    private TextView hospitalName;
    private RatingBar ratingBar;
    private TextView amount;
    private TextView skilledField;
    private TextView description;

    private HuizhenDoctorInfoImpl presenter;
    /**
     * Null until the doctor has loaded; the rating row needs it.
     */
    private HuizhenDoctorInfo doctorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huizhen_doctor_info);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("医生详情");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        presenter = new HuizhenDoctorInfoImpl(this);
        findViews();
        // A missing DOCTOR_ID extra gives -1, which is passed to the presenter unchanged.
        presenter.getDoctorInfo(getIntent().getIntExtra("DOCTOR_ID", -1));
    }

    @Override
    public void findViews() {
        doctorPhoto = (SimpleDraweeView) findViewById(R.id.doctor_photo);
        doctorName = (TextView) findViewById(R.id.doctor_name);
        departmentName = (TextView) findViewById(R.id.department_name);
        position = (TextView) findViewById(R.id.position);
        hospitalName = (TextView) findViewById(R.id.hospital_name);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        amount = (TextView) findViewById(R.id.amount);
        skilledField = (TextView) findViewById(R.id.skilled_field_text);
        description = (TextView) findViewById(R.id.description_text);
        // Only the rating row gets this listener; onClick still checks the id.
        findViewById(R.id.rating_layout).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        // doctorInfo is set only by a non-null load, so a tap before the answer, or after a null
        // one, opens nothing.
        if (v.getId() == R.id.rating_layout && doctorInfo != null) {
            Intent intent = new Intent(this, HuizhenDoctorRatingActivity.class);
            // The whole doctor object goes to the rating screen as one extra, so that screen needs
            // no second lookup.
            intent.putExtra("DOCTOR_INFO", doctorInfo);
            startActivity(intent);
        }
    }

    @Override
    public void getDoctorInfoSuccess(HuizhenDoctorInfo data) {
        // A null answer leaves every view at its layout state and doctorInfo null.
        if (data == null) {
            return;
        }
        doctorInfo = data;
        // With no photo the image is left as the layout set it.
        if (!TextUtils.isEmpty(data.getPhoto())) {
            doctorPhoto.setImageURI(Uri.parse(data.getPhoto()));
        }
        doctorName.setText(data.getDoctorName());
        departmentName.setText(data.getDepartmentName());
        position.setText(data.getPositionName());
        hospitalName.setText(data.getHospitalName());
        // The average score is shown as stars.
        ratingBar.setRating(data.getAvgScore());
        // Shown without decimals, as in the doctor list.
        amount.setText(String.format("￥%s", (int) data.getAmt()));
        skilledField.setText(data.getSkilledField());
        description.setText(data.getDescription());
    }

    /**
     * Ratings are shown by HuizhenDoctorRatingActivity.
     */
    @Override
    public void getDoctorRatingSuccess(HuizhenDoctorRating data) {
    }

    /**
     * A failed load changes nothing; the views keep their layout state and the rating row stays
     * inert.
     */
    @Override
    public void onLoadFail() {
    }
}
