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

import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.PhotoAdapter;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.LocalPhoto;
import com.zy.wenzhen.presentation.UploadPresenter;
import com.zy.wenzhen.presentation.UploadView;
import com.zy.wenzhen.presentation.impl.UploadImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uploads check ("type" "1") or inspection ("2") images of the consultation "treatmentId". The
 * photos come from LocalPhotoActivity (PreviewActivity removes one). After the upload the
 * uploaded photos go back to the chat as "bundle" → "path" (ArrayList of LocalPhoto).
 */
public class UploadActivity extends BaseActivity implements UploadView, PhotoAdapter.OnInteractionListener {

    private static final int MAX_PHOTOS = 9;
    private static final int REQUEST_PHOTOS = 1;
    private static final int REQUEST_PREVIEW = 2;

    private RecyclerView photoList;
    private Button uploadBtn;
    private PhotoAdapter photoAdapter;
    private final ArrayList<LocalPhoto> photos = new ArrayList<>();
    private LocalPhoto previewing;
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
            actionBar.setTitle("2".equals(type) ? "上传检查图片" : "上传检验图片");
        }
        photoList = (RecyclerView) findViewById(R.id.upload_photos);
        uploadBtn = (Button) findViewById(R.id.upload_btn);
        photoAdapter = new PhotoAdapter(photos);
        photoAdapter.setInteractionListener(this);
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoList.setAdapter(photoAdapter);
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
        // One part per image, each under its own name (a map key can hold only one part).
        for (int i = 0; i < photos.size(); i++) {
            params.put("image" + i + "\"; filename=\"image" + i + ".jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), new File(photos.get(i).getPath())));
        }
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
                    ToastUtil.showToast(UploadActivity.this, "您已拒绝存储权限，无法选择图片");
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
