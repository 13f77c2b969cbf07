package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zy.wenzhen.R;
import com.zy.wenzhen.presentation.SubmitApplyPresenter;
import com.zy.wenzhen.presentation.SubmitApplyView;
import com.zy.wenzhen.presentation.impl.SubmitApplyPresenterImpl;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 签约申请: the application to sign the doctor given as "doctorId", with an explanation and up to
 * MAX_PHOTOS images (picked in LocalPhotoActivity, previewed and removed in PreviewActivity). On
 * success DoctorInfoActivity is brought back with FROM_MY_DOCTOR_LIST = 123 (application sent).
 */
public class SubmitApplyActivity extends PhotoFormActivity implements SubmitApplyView {

    /**
     * DoctorInfoActivity's onNewIntent shows "审核中" for this value.
     */
    private static final int TO_DOCTOR_INFO = 123;

    private EditText explainEdit;
    private Button submitBtn;
    private SubmitApplyPresenter presenter;
    private int doctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_apply);
        findViews();
        doctorId = getIntent().getIntExtra("doctorId", -1);
        presenter = new SubmitApplyPresenterImpl(this);
    }

    @Override
    public void findViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("签约申请");
        }
        explainEdit = (EditText) findViewById(R.id.submit_apply_explain);
        submitBtn = (Button) findViewById(R.id.submit_apply_btn);
        showPhotos(R.id.submit_apply_photos);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        MediaType text = MediaType.parse("text/plain");
        Map<String, RequestBody> params = new HashMap<>();
        params.put("doctorId", RequestBody.create(text, String.valueOf(doctorId)));
        params.put("applyExplain", RequestBody.create(text, explainEdit.getText().toString().trim()));
        putPhotoParts(params);
        presenter.submit(params, !photos.isEmpty());
    }

    @Override
    public void submitSuccess() {
        Intent intent = new Intent(this, DoctorInfoActivity.class);
        intent.putExtra("FROM_MY_DOCTOR_LIST", TO_DOCTOR_INFO);
        // Back to the doctor's screen already open below, through its onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
