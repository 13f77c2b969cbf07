/*
 * Shows one doctor's rating. The doctor's details come from the HuizhenDoctorInfo passed in the
 * intent under "DOCTOR_INFO", and the scores are fetched through the presenter using that doctor's
 * id. onCreate must parse the intent before initData reads the id, and findViews must run before
 * the rating callback fills the views. getDoctorRatingSuccess shows the first three evaluation
 * items, each as a label, a rating bar and a numeric score.
 */
package com.zy.huizhen.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.huizhen.domain.HuizhenDoctorInfo;
import com.zy.huizhen.domain.HuizhenDoctorRating;
import com.zy.huizhen.presentation.HuizhenDoctorInfoContract;
import com.zy.huizhen.presentation.impl.HuizhenDoctorInfoImpl;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;

import java.util.List;

/**
 * Huizhen Doctor rating
 */
public class HuizhenDoctorRatingActivity extends BaseActivity
        implements HuizhenDoctorInfoContract.View   {

    /**
     * Set from the intent in parseIntent; both the request id and the header texts come from it,
     * not from the rating response.
     */
    private HuizhenDoctorInfo doctorInfo;

    private TextView tvRatingScoreOne;
    private TextView tvRatingScoreTwo;
    private TextView tvRatingScoreThree;

    private SimpleDraweeView sdvDoctorPhoto;

    private TextView tvDoctorName;
    private TextView tvDepartmentName;
    private TextView tvHospitalName;
    private TextView tvPosition;
    private TextView tvLabelOne;
    private TextView tvLabelTwo;
    private TextView tvLabelThree;

    private RatingBar ratingBarOne;
    private RatingBar ratingBarTwo;
    private RatingBar ratingBarThree;

    private HuizhenDoctorInfoImpl presenter;

    @Override
    public void findViews() {
        ratingBarOne = (RatingBar) findViewById(R.id.rating_bar_one);
        ratingBarTwo = (RatingBar) findViewById(R.id.rating_bar_two);
        ratingBarThree = (RatingBar) findViewById(R.id.rating_bar_three);
        tvRatingScoreOne = (TextView) findViewById(R.id.rating_score_one);
        tvRatingScoreTwo = (TextView) findViewById(R.id.rating_score_two);
        tvRatingScoreThree = (TextView) findViewById(R.id.rating_score_three);
        tvLabelOne = (TextView) findViewById(R.id.rating_label_one);
        tvLabelTwo = (TextView) findViewById(R.id.rating_label_two);
        tvLabelThree = (TextView) findViewById(R.id.rating_label_three);
        tvDoctorName = (TextView) findViewById(R.id.doctor_name);
        tvDepartmentName = (TextView) findViewById(R.id.department_name);
        tvPosition = (TextView) findViewById(R.id.position);
        tvHospitalName = (TextView) findViewById(R.id.hospital_name);
        sdvDoctorPhoto = (SimpleDraweeView) findViewById(R.id.doctor_photo);
    }

    /**
     * Invoked on start
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huizhen_doctor_rating);

        parseIntent();

        presenter = new HuizhenDoctorInfoImpl(this);

        findViews();

        initData();
    }

    /**
     * Parse intent
     */
    private void parseIntent() {
        // There is no null check, and initData dereferences this right away, so callers must
        // supply the extra.
        doctorInfo = (HuizhenDoctorInfo) getIntent().getParcelableExtra("DOCTOR_INFO");
    }

    /**
     * Initialize data
     */
    private void initData() {
        // The result arrives in getDoctorRatingSuccess.
        presenter.getDoctorRating(doctorInfo.getId());
    }

    /**
     * Part of the shared view contract; this screen only requests the rating, so this stays empty.
     */
    @Override
    public void getDoctorInfoSuccess(HuizhenDoctorInfo info) {

    }

    @Override
    public void getDoctorRatingSuccess(HuizhenDoctorRating info) {

        // The header fields are filled only when the rating arrives, so they stay blank if the
        // request fails, since onLoadFail does nothing.
        tvDoctorName.setText(doctorInfo.getDoctorName());
        sdvDoctorPhoto.setImageURI(Uri.parse(doctorInfo.getPhoto()));
        tvDepartmentName.setText(doctorInfo.getDepartmentName());
        tvPosition.setText(doctorInfo.getPositionName());
        tvHospitalName.setText(doctorInfo.getHospitalName());

        // Only the first three entries are shown. The list must hold at least three or get throws,
        // and any further entries are ignored.
        List<HuizhenDoctorRating.Evaluate> evaluateList = info.getEvaluateList();

        float ratingOne = evaluateList.get(0).getGrade();
        float ratingTwo = evaluateList.get(1).getGrade();
        float ratingThree = evaluateList.get(2).getGrade();

        tvLabelOne.setText(evaluateList.get(0).getEvaluateItemName());
        ratingBarOne.setRating(ratingOne);
        // %s on a float prints its Java string form: 4.5f shows as "4.5" and 4f as "4.0".
        tvRatingScoreOne.setText(String.format("%s", ratingOne));

        tvLabelTwo.setText(evaluateList.get(1).getEvaluateItemName());
        ratingBarTwo.setRating(ratingTwo);
        tvRatingScoreTwo.setText(String.format("%s", ratingTwo));

        tvLabelThree.setText(evaluateList.get(2).getEvaluateItemName());
        ratingBarThree.setRating(ratingThree);
        tvRatingScoreThree.setText(String.format("%s", ratingThree));

    }

    @Override
    public void onLoadFail() {

    }
}
