/*
 * Shows the read-only details of one consultation order. The static startActivity helper puts the
 * order in the intent as a Parcelable under "order". onCreate reads it back and finishes without
 * binding views if it is absent. findViews then fills each text field; empty strings, unknown sex
 * or transfer-type codes and a zero end time all show the R.string.nothing placeholder.
 */
package com.zy.huizhen.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zy.common.utils.TimeUtil;
import com.zy.huizhen.domain.HuizhenConsultation;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;

/**
 * Description:会诊申请详情页面
 */
public class HuizhenConsultationDetailsActivity extends BaseActivity {
    /**
     * Set once in onCreate; the helper methods read it without a null check.
     */
    private HuizhenConsultation.Order mOrder;

    /**
     * The key "order" must match the one read by getParcelableExtra in onCreate.
     */
    public static void startActivity(Context context, HuizhenConsultation.Order order) {
        Intent intent = new Intent(context, HuizhenConsultationDetailsActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huizhen_consultation_details);

        mOrder = getIntent().getParcelableExtra("order");
        if (mOrder == null) {
            // Returning here skips findViews, whose helpers would otherwise dereference a null
            // mOrder.
            finish();
            return;
        }

        findViews();
    }

    @Override
    public void findViews() {
        TextView nameText = (TextView) findViewById(R.id.name_text);
        TextView sexText = (TextView) findViewById(R.id.sex_text);
        TextView ageText = (TextView) findViewById(R.id.age_text);
        TextView phoneText = (TextView) findViewById(R.id.phone_text);

        TextView doctorText = (TextView) findViewById(R.id.doctor_text);
        TextView consultationDoctorText = (TextView) findViewById(R.id.consultation_doctor_text);

        TextView applyDescriptionText = (TextView) findViewById(R.id.apply_description_text);

        TextView planStartTimeText = (TextView) findViewById(R.id.plan_start_time_text);
        TextView consultationEndTimeText = (TextView) findViewById(R.id.consultation_end_time_text);
        TextView transferTypeText = (TextView) findViewById(R.id.transfer_type_text);
        TextView disposalOpinionText = (TextView) findViewById(R.id.disposal_opinion_text);

        HuizhenConsultation.Order order = mOrder;
        if (order != null) {
            nameText.setText(convertEmpty(order.getPatientName()));
            sexText.setText(getPatientSex());
            ageText.setText(String.valueOf(order.getPatientAge()));
            phoneText.setText(convertEmpty(order.getPatientPhoneNum()));

            doctorText.setText(convertEmpty(order.getApplyDoctorName()));
            consultationDoctorText.setText(convertEmpty(order.getDoctorName()));

            applyDescriptionText.setText(convertEmpty(order.getApplyDescription()));

            // Both dates are shown as year-month-day only; the time of day is dropped.
            String dateFormat = "yyyy-MM-dd";
            planStartTimeText.setText(TimeUtil.getDateTimeString(order.getPlanStartTime(), dateFormat));
            // An end time of 0 means the consultation has not ended, so the placeholder is shown.
            // The planned start time has no such check.
            consultationEndTimeText.setText(order.getConsultationEndTime() == 0 ? getString(R.string.nothing)
                    : TimeUtil.getDateTimeString(order.getConsultationEndTime(), dateFormat));
            transferTypeText.setText(getTransferType());
            disposalOpinionText.setText(convertEmpty(order.getDisposalOpinion()));
        }
    }

    /**
     * Maps "1" to 男 and "0" to 女. Null, empty or any other code, for example "2", gives the
     * placeholder.
     */
    private String getPatientSex(){
        String sex =  mOrder.getPatientSex();
        if(!TextUtils.isEmpty(sex)){
            if("1".equals(sex)){
                return "男";
            }else if ("0".equals(sex)){
                return "女";
            }
        }
        return getString(R.string.nothing);
    }

    /**
     * Codes "0" to "3" map to labels, and "0" gets the 未设置 label rather than the placeholder. Any
     * other value, such as "4", or an empty value gives the placeholder.
     */
    private String getTransferType(){
        String type = mOrder.getTransferType();
        if(!TextUtils.isEmpty(type)){
            switch (type){
                case "0":
                    return "未设置";
                case "1":
                    return "无需转诊";
                case "2":
                    return "门诊";
                case "3":
                    return "住院";
            }
        }
        return getString(R.string.nothing);
    }

    /**
     * Null and "" both become the placeholder text, because TextUtils.isEmpty treats them alike.
     */
    private String convertEmpty(String value){
        return TextUtils.isEmpty(value) ? getString(R.string.nothing) : value;
    }
}
