/*
 * Replaces frame-by-frame scanning with a manual shutter. Tapping the shutter view takes a still
 * photo, which is turned into landscape, scaled to the preview size, cropped to the overlay's card
 * rectangle, and saved as a JPEG on external storage. That file path is then returned as the
 * activity result. The camera, preview and overlay fields come from the parent class, and one flag
 * stops further captures once a picture has arrived.
 */
package com.sensetime.sample.common.idcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.sensetime.senseid.sdk.ocr.common.util.ImageUtil;

public class TempIdCardActivity extends AbstractIdCardActivity {

    /**
     * Starts true and is cleared as soon as a picture's data arrives, so later taps are ignored in
     * this class.
     */
    private boolean safeToTakePicture = true;
    private ImageView mTakePic;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mTakePic = (ImageView) findViewById(R.id.take_pic);
        mTakePic.setVisibility(View.VISIBLE);
        mTakePic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the camera and the flag must allow a capture, so a tap before the camera
                // exists or after a capture does nothing.
                if (mCamera != null && safeToTakePicture) {
                    mCamera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            if (data == null) {
                                return;
                            }
                            safeToTakePicture = false;
                            // Freezes the preview on the captured image while the bitmap is
                            // processed.
                            camera.stopPreview();
                            Bitmap originalBmp = null;
                            Bitmap transformedBmp = null;
                            Bitmap croppedBmp = null;
                            try {
                                originalBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                // A portrait decode, such as 3000x4000, is rotated back by the
                                // camera rotation, giving 4000x3000 at 90 degrees, so its axes
                                // match the preview size.
                                if (originalBmp.getHeight() > originalBmp.getWidth()) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(-mCamera.getRotationDegrees());
                                    originalBmp = Bitmap.createBitmap(originalBmp, 0, 0, originalBmp.getWidth(),
                                            originalBmp.getHeight(), matrix, true);
                                }
                                transformedBmp = Bitmap.createScaledBitmap(originalBmp, mCamera.getPreviewSize().getWidth(), mCamera.getPreviewSize().getHeight(), true);
                                Matrix matrix = new Matrix();
                                matrix.postRotate(mCamera.getRotationDegrees());
                                // The card rectangle is mapped from view coordinates into preview
                                // pixels, the same space as transformedBmp, so the crop lines up
                                // with the overlay.
                                Rect rect = mCameraPreview.convertViewRectToCameraPreview(mOverlayView.getCardRect());
                                // Rotating the crop forward by the camera rotation turns it back
                                // to the orientation shown on screen.
                                croppedBmp = Bitmap.createBitmap(transformedBmp, rect.left, rect.top, rect.width(), rect.height(), matrix, false);
                                String path = Environment.getExternalStorageDirectory() + "/sensetime/idcard/front.jpg";
                                ImageUtil.saveBitmapToFile(croppedBmp, path);
                                Intent intent = new Intent();
                                // The caller reads the saved file's path under this key.
                                intent.putExtra("extra_front_result_image", path);
                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                                // Failures are ignored; the bitmaps are still recycled below.
                            } finally {
                                if (originalBmp != null) {
                                    originalBmp.recycle();
                                }
                                if (transformedBmp != null) {
                                    transformedBmp.recycle();
                                }
                                if (croppedBmp != null) {
                                    croppedBmp.recycle();
                                }
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Left empty: recognition is not run on preview frames, because capture happens only through
     * the shutter tap.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }
}
