package com.zy.wenzhen.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.adapters.PhotoAdapter;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.LocalPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A form with up to MAX_PHOTOS images (SubmitApplyActivity, UploadActivity): picked in
 * LocalPhotoActivity once storage may be read, previewed and removed in PreviewActivity.
 */
abstract class PhotoFormActivity extends BaseActivity implements PhotoAdapter.OnInteractionListener {

    private static final int MAX_PHOTOS = 9;
    private static final int REQUEST_PHOTOS = 1;
    private static final int REQUEST_PREVIEW = 2;

    protected final ArrayList<LocalPhoto> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private LocalPhoto previewing;

    /** Shows the photos, three a row, in the list of that id. */
    protected void showPhotos(int listId) {
        RecyclerView photoList = (RecyclerView) findViewById(listId);
        photoAdapter = new PhotoAdapter(photos);
        photoAdapter.setInteractionListener(this);
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoList.setAdapter(photoAdapter);
    }

    /** Adds one part per image, each under its own name (a map key can hold only one part). */
    protected void putPhotoParts(Map<String, RequestBody> params) {
        for (int i = 0; i < photos.size(); i++) {
            params.put("image" + i + "\"; filename=\"image" + i + ".jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), new File(photos.get(i).getPath())));
        }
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
                    ToastUtil.showToast(PhotoFormActivity.this, "您已拒绝存储权限，无法选择图片");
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
