/*
 * Shows a full-screen preview of one local photo and lets the user ask for it to be deleted.
 * onCreate reads a LocalPhoto parcelable from the launching intent and loads its file through
 * Fresco. Choosing delete returns RESULT_OK to the caller, and home closes the screen without
 * setting a result. This screen removes no file itself.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.LocalPhoto;

import java.io.File;

/**
 * 图片预览和本地照片删除
 */
public class PreviewActivity extends BaseActivity {

    private LocalPhoto localPhoto;
    private SimpleDraweeView previewImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        previewImg = (SimpleDraweeView) findViewById(R.id.preview_img);
        Intent intent = getIntent();
        if (intent != null) {
            // The localPhoto extra must be present, because its path is read right afterwards.
            localPhoto = intent.getParcelableExtra("localPhoto");
        }

        // Auto-rotation makes Fresco honour the photo's EXIF orientation, so camera images are not
        // shown sideways.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(localPhoto.getPath())))
                .setAutoRotateEnabled(true) // 设置此参数，如果图片设置了EXIF头信息，则自动旋转到正确的方向
                .build();

        // Passing the view's old controller lets Fresco reuse it instead of building a fresh one.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setOldController(previewImg.getController())
                        .setImageRequest(imageRequest)
                        .build();

        previewImg.setController(controller);
    }

    @Override
    public void findViews() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.delete:
                // RESULT_OK is the only signal sent back. The result carries no data, so the
                // caller must track which photo it opened.
                setResult(RESULT_OK);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
