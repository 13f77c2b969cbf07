/*
 * Shows the details of one medical record, selected by the treatment id that arrives as the int
 * extra "treatmentId". onCreate binds the views, enables the up arrow, creates the presenter, and
 * asks it for the record only when an id is present. loadSuccess keeps the result in mData, hands
 * the prescription list to the presenter and fills the header and text sections. A null result or
 * noData shows a toast and closes the screen. Tapping a section row opens a full-text screen with
 * the matching field from mData, and empty strings are sent when the record or field is absent.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.MedicalRecordDetails;
import com.zy.wenzhen.presentation.MedicalRecordDetailsView;
import com.zy.wenzhen.presentation.impl.MedicalRecordDetailsImpl;

public class MedicalRecordsDetailsActivity extends BaseActivity implements View.OnClickListener,
        MedicalRecordDetailsView{

    private RecyclerView mRecyclerView;
    private TextView suggestion; //建议
    private TextView diagnosis; //诊断
    private TextView infoTime; //开单时间
    private TextView doctor; //处方医生
    private TextView patientAge; //就诊患者的年龄
    private TextView patientName; //就诊患者的名称
    private TextView patientGender; //就诊患者的性别
    private TextView patientDoctor; //就诊医生
    private TextView organization;
    private TextView patientHospital; //就诊医院
    private TextView patientDepartment; //就诊科室
    /**
     * Fresco view that shows the doctor's signature image when the record has a signature URL.
     */
    private SimpleDraweeView doctorSignature;

    private TextView chiefComplaint; //主诉
    private TextView patientPEOptions; //查体

    private RelativeLayout illnessRecordLayout; //病史
    private RelativeLayout suggestionLayout; //建议
    private RelativeLayout patientChiefLayout; //主诉
    private RelativeLayout patientPEOptionsLayout; //查体
    private RelativeLayout patientDiagnosisLayout; //诊断

    /**
     * Stays null until loadSuccess stores a result; onClick checks it before reading any field.
     */
    private MedicalRecordDetails mData = null;

    /**
     * Holds -1 when the launch intent carries no "treatmentId"; that value stops any request.
     */
    private int receivedTreatmentId;

    private MedicalRecordDetailsImpl presenter;

    /**
     * Container for the signature image and the doctor-name text; only one of the two is visible
     * at a time.
     */
    private View signLayout;

    @Override
    public void findViews() {
        doctor = (TextView) findViewById(R.id.prescription_doctor_text);
        infoTime = (TextView) findViewById(R.id.info_time_text);
        diagnosis = (TextView) findViewById(R.id.diagnosis_text);
        suggestion = (TextView) findViewById(R.id.suggestion_text);

        patientAge = (TextView) findViewById(R.id.patient_age_text);
        patientName = (TextView) findViewById(R.id.patient_name_text);
        organization = (TextView) findViewById(R.id.organization_text);
        patientDoctor = (TextView) findViewById(R.id.patient_doctor_text);
        patientGender = (TextView) findViewById(R.id.patient_gender_text);

        chiefComplaint = (TextView) findViewById(R.id.chief_complaint_text);

        patientHospital = (TextView) findViewById(R.id.patient_hospital_text);
        patientPEOptions = (TextView) findViewById(R.id.patient_PE_options_text);
        patientDepartment = (TextView) findViewById(R.id.patient_department_text);


        suggestionLayout = (RelativeLayout) findViewById(R.id.suggestion_layout);
        patientChiefLayout = (RelativeLayout) findViewById(R.id.patient_chief_layout);
        patientDiagnosisLayout = (RelativeLayout) findViewById(R.id.patient_diagnosis_layout);
        patientPEOptionsLayout = (RelativeLayout) findViewById(R.id.patient_PE_options_layout);
        illnessRecordLayout = (RelativeLayout) findViewById(R.id.patient_illness_record_layout);

        mRecyclerView = (RecyclerView) findViewById(R.id.medical_records_details_recycler_view);
        doctorSignature = ((SimpleDraweeView) findViewById(R.id.prescription_doctor_signature));

        signLayout = findViewById(R.id.sign_layout);

        // All five section rows share one listener, and onClick tells them apart by view id.
        suggestionLayout.setOnClickListener(this);
        patientChiefLayout.setOnClickListener(this);
        illnessRecordLayout.setOnClickListener(this);
        patientDiagnosisLayout.setOnClickListener(this);
        patientPEOptionsLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_records_details);
        // findViews runs before initData so the views exist before any result is handled.
        findViews();
        initActionBar();
        initData();
    }

    private void parseIntent() {
        if (getIntent() != null) {
            // Defaults to -1 when the extra is missing.
            receivedTreatmentId = getIntent().getIntExtra("treatmentId", -1);
        }
        LogUtil.d("treatmentId: --", "" + receivedTreatmentId);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }



    private void initData() {
        // The presenter is created before the id check, so it exists even when no request is sent.
        presenter = new MedicalRecordDetailsImpl(this);

        parseIntent();
        if (receivedTreatmentId != -1) {
            presenter.initData(receivedTreatmentId);
        } else {
            LogUtil.d("getIntentError: --", "未收到诊疗id！");
        }
    }

    private void initView(MedicalRecordDetails medicalRecordDetails) {
        // The presenter fills the prescription list; the remaining fields are set here.
        presenter.initPrescriptionRecyclerView(this, mRecyclerView, medicalRecordDetails);
        initCommonView(medicalRecordDetails);
    }



    private void initCommonView(MedicalRecordDetails medicalRecordDetails) {
        MedicalRecordDetails.PatientDiagnosisBasicResponseModel patientDiagnosisResponseModel = medicalRecordDetails.getPatientDiagnosisBasicResponseModel();
        MedicalRecordDetails.PatientDiagnosisRowsResponseModel patientDiagnosisRowsResponseModel = medicalRecordDetails.getPatientDiagnosisRowsResponseModel();
        String patientGenderString = null;
        // Sex "1" shows 男 (male) and any other non-empty value shows 女 (female). An empty value
        // leaves the string null, and setText(null) then shows a blank.
        if (!TextUtils.isEmpty(patientDiagnosisResponseModel.getPatientSex())) {
            patientGenderString = "1".equals(patientDiagnosisResponseModel.getPatientSex())?"男":"女";
        }

        signLayout.setVisibility(View.VISIBLE);
        // Without a signature URL the doctor's name is shown as text on the global background
        // colour. With one, the image is loaded from the URL on a white background and the name
        // text is hidden.
        if (TextUtils.isEmpty(patientDiagnosisResponseModel.getDoctorSignUrl())) {
            signLayout.setBackgroundColor(getResources().getColor(R.color.global_bg));
            doctor.setText(patientDiagnosisResponseModel.getDoctorName());
            doctorSignature.setVisibility(View.GONE);
            doctor.setVisibility(View.VISIBLE);
        } else {
            signLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
            doctorSignature.setImageURI(Uri.parse(patientDiagnosisResponseModel.getDoctorSignUrl()));
            doctorSignature.setVisibility(View.VISIBLE);
            doctor.setVisibility(View.GONE);
        }

        infoTime.setText(patientDiagnosisResponseModel.getEmrCreateTime());

        patientAge.setText(patientDiagnosisResponseModel.getPatientAge());
        patientName.setText(patientDiagnosisResponseModel.getPatientName());
        // The organization field displays the hospital number rather than a name.
        organization.setText(patientDiagnosisResponseModel.getHospitalNo());

        patientGender.setText(patientGenderString);
        patientDoctor.setText(patientDiagnosisResponseModel.getDoctorName());

        patientHospital.setText(patientDiagnosisResponseModel.getHospitalName());
        patientDepartment.setText(patientDiagnosisResponseModel.getDepartmentName());

        //诊断
        if (TextUtils.isEmpty(patientDiagnosisRowsResponseModel.getDiagnose())) {
            // Each of the four text sections shows 暂无 ("none yet") when its value is null or
            // empty.
            diagnosis.setText("暂无");
        } else {
            diagnosis.setText(patientDiagnosisRowsResponseModel.getDiagnose());
        }

        //建议
        if (TextUtils.isEmpty(patientDiagnosisRowsResponseModel.getSuggestion())) {
            suggestion.setText("暂无");
        } else {
            suggestion.setText(patientDiagnosisRowsResponseModel.getSuggestion());
        }

        //主诉
        if (TextUtils.isEmpty(patientDiagnosisRowsResponseModel.getSelfReportedSymptoms())) {
            chiefComplaint.setText("暂无");
        } else {
            chiefComplaint.setText(patientDiagnosisRowsResponseModel.getSelfReportedSymptoms());
        }

        //查体
        if (TextUtils.isEmpty(patientDiagnosisRowsResponseModel.getPhysicalExamination())) {
            patientPEOptions.setText("暂无");
        } else {
            patientPEOptions.setText(patientDiagnosisRowsResponseModel.getPhysicalExamination());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.patient_chief_layout:
                Intent chiefIntent = new Intent(this, CommonTextShowActivity.class);
                // Before data arrives, or when the field is null, "textData" is sent as an empty
                // string so the text screen always gets a value; the same pattern repeats for the
                // next three sections.
                if (mData != null && mData.getPatientDiagnosisRowsResponseModel().getSelfReportedSymptoms() != null) {
                    chiefIntent.putExtra("textData", mData.getPatientDiagnosisRowsResponseModel().getSelfReportedSymptoms());
                } else {
                    chiefIntent.putExtra("textData", "");
                }
                chiefIntent.putExtra("title", "主诉");
                startActivity(chiefIntent);
                break;
            case R.id.patient_PE_options_layout:
                Intent PEOptionsIntent = new Intent(this, CommonTextShowActivity.class);
                if (mData != null && mData.getPatientDiagnosisRowsResponseModel().getPhysicalExamination() != null) {
                    PEOptionsIntent.putExtra("textData", mData.getPatientDiagnosisRowsResponseModel().getPhysicalExamination());
                } else {
                    PEOptionsIntent.putExtra("textData", "");
                }
                PEOptionsIntent.putExtra("title", "查体");
                startActivity(PEOptionsIntent);
                break;
            case R.id.patient_diagnosis_layout:
                Intent diagnosisIntent = new Intent(this, CommonTextShowActivity.class);
                if (mData != null && mData.getPatientDiagnosisRowsResponseModel().getDiagnose() != null) {
                    diagnosisIntent.putExtra("textData", mData.getPatientDiagnosisRowsResponseModel().getDiagnose());
                } else {
                    diagnosisIntent.putExtra("textData", "");
                }
                diagnosisIntent.putExtra("title", "诊断");
                startActivity(diagnosisIntent);
                break;
            case R.id.suggestion_layout:
                Intent suggestIntent = new Intent(this, CommonTextShowActivity.class);
                if (mData != null && mData.getPatientDiagnosisRowsResponseModel().getSuggestion() != null) {
                    suggestIntent.putExtra("textData", mData.getPatientDiagnosisRowsResponseModel().getSuggestion());
                } else {
                    suggestIntent.putExtra("textData", "");
                }
                suggestIntent.putExtra("title", "建议");
                startActivity(suggestIntent);
                break;
            case R.id.patient_illness_record_layout:
                Intent illnessRecordIntent = new Intent(this, IllnessHistoryActivity.class);
                // This case checks the rows model itself for null before reading it. It then
                // passes five history fields, and each of those may still be null.
                if (mData != null && mData.getPatientDiagnosisRowsResponseModel() != null) {
                    illnessRecordIntent.putExtra("presentIllnessHistory", mData.getPatientDiagnosisRowsResponseModel().getPresentIllnessHistory());
                    illnessRecordIntent.putExtra("pastIllnessHistory", mData.getPatientDiagnosisRowsResponseModel().getPastIllnessHistory());
                    illnessRecordIntent.putExtra("maritalHistory", mData.getPatientDiagnosisRowsResponseModel().getMaritalHistory());
                    illnessRecordIntent.putExtra("familyHistory", mData.getPatientDiagnosisRowsResponseModel().getFamilyHistory());
                    illnessRecordIntent.putExtra("allergicHistory", mData.getPatientDiagnosisRowsResponseModel().getAllergicHistory());
                } else {
                    // Without data every history key is sent as an empty string, so the target
                    // screen finds all five keys.
                    illnessRecordIntent.putExtra("presentIllnessHistory", "");
                    illnessRecordIntent.putExtra("pastIllnessHistory", "");
                    illnessRecordIntent.putExtra("maritalHistory", "");
                    illnessRecordIntent.putExtra("familyHistory", "");
                    illnessRecordIntent.putExtra("allergicHistory", "");
                }
                startActivity(illnessRecordIntent);
                break;
        }
    }


    @Override
    public void noData() {
        // The screen closes after the toast because there is no record to show.
        ToastUtil.showToast(this, getString(R.string.no_data));
        finish();
    }

    @Override
    public void loadSuccess(MedicalRecordDetails result) {
        if (result != null) {
            mData = result;
            initView(result);
        } else {
            // A null result is handled the same way as noData.
            ToastUtil.showToast(this, getString(R.string.no_data));
            finish();
        }
    }

    @Override
    public void loadFail() { }

}
