package com.zy.wenzhen.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.PhotoAdapter;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.LocalPhoto;
import com.zy.wenzhen.presentation.SubmitApplyPresenter;
import com.zy.wenzhen.presentation.SubmitApplyView;
import com.zy.wenzhen.presentation.impl.SubmitApplyPresenterImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 签约申请: the application to sign the doctor given as "doctorId", with an explanation and up to
 * MAX_PHOTOS images (picked in LocalPhotoActivity, previewed and removed in PreviewActivity). On
 * success DoctorInfoActivity is brought back with FROM_MY_DOCTOR_LIST = 123 (application sent).
 */
public class SubmitApplyActivity extends BaseActivity implements SubmitApplyView, PhotoAdapter.OnInteractionListener {

    private static final int MAX_PHOTOS = 9;
    private static final int REQUEST_PHOTOS = 1;
    private static final int REQUEST_PREVIEW = 2;
    /**
     * DoctorInfoActivity's onNewIntent shows "审核中" for this value.
     */
    private static final int TO_DOCTOR_INFO = 123;

    private EditText explainEdit;
    private RecyclerView photoList;
    private Button submitBtn;
    private PhotoAdapter photoAdapter;
    private final List<LocalPhoto> photos = new ArrayList<>();
    private LocalPhoto previewing;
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
        photoList = (RecyclerView) findViewById(R.id.submit_apply_photos);
        submitBtn = (Button) findViewById(R.id.submit_apply_btn);
        photoAdapter = new PhotoAdapter(photos);
        photoAdapter.setInteractionListener(this);
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoList.setAdapter(photoAdapter);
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
        // One part per image, each under its own name (a map key can hold only one part).
        for (int i = 0; i < photos.size(); i++) {
            params.put("image" + i + "\"; filename=\"image" + i + ".jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), new File(photos.get(i).getPath())));
        }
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

    @Override
    public void selectItem(LocalPhoto localPhoto) {
        previewing = localPhoto;
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("localPhoto", localPhoto);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    public void selectPhoto(final List<LocalPhoto> localPhoto) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsCallback() {
                @Override
                public void onGranted() {
                    pickPhotos(localPhoto.size());
                }

                @Override
                public void onDenied(List<String> permissions) {
                    ToastUtil.showToast(SubmitApplyActivity.this, "您已拒绝存储权限，无法选择图片");
                }
            });
        } else {
            pickPhotos(localPhoto.size());
        }
    }

    private void pickPhotos(int selected) {
        Intent intent = new Intent(this, LocalPhotoActivity.class);
        intent.putExtra("canSelectCount", MAX_PHOTOS - selected);
        startActivityForResult(intent, REQUEST_PHOTOS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PHOTOS && data != null) {
            ArrayList<LocalPhoto> selected = data.getParcelableArrayListExtra("selectedPhotoes");
            if (selected != null) {
                photoAdapter.addPhoto(selected);
            }
        } else if (requestCode == REQUEST_PREVIEW && previewing != null) {
            // PreviewActivity's RESULT_OK means "delete the photo shown".
            photoAdapter.deletePic(previewing.getId());
        }
    }
}
