package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.presentation.UploadPresenter;
import com.zy.wenzhen.presentation.UploadView;
import com.zy.wenzhen.presentation.impl.UploadImpl;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Uploads check ("type" "1") or inspection ("2") images of the consultation "treatmentId". The
 * photos come from LocalPhotoActivity (PreviewActivity removes one). After the upload the
 * uploaded photos go back to the chat as "bundle" → "path" (ArrayList of LocalPhoto).
 */
public class UploadActivity extends PhotoFormActivity implements UploadView {

    private Button uploadBtn;
    private UploadPresenter presenter;
    private String type;
    private int treatmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        type = getIntent().getStringExtra("type");
        treatmentId = getIntent().getIntExtra("treatmentId", 0);
        findViews();
        presenter = new UploadImpl(this);
    }

    @Override
    public void findViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("2".equals(type) ? "上传检验图片" : "上传检查图片");
        }
        uploadBtn = (Button) findViewById(R.id.upload_btn);
        showPhotos(R.id.upload_photos);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void upload() {
        if (photos.isEmpty()) {
            ToastUtil.showToast(this, "请选择要上传的图片");
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        putPhotoParts(params);
        presenter.uploadImages(params, treatmentId, type);
    }

    @Override
    public void uploadImagesSuccess() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("path", photos);
        intent.putExtra("bundle", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
