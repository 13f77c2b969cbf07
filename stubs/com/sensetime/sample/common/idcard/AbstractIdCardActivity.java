/**
 * Stand-in for the SenseID sample's AbstractIdCardActivity (com.sensetime, not served here): the
 * ID-card scanning screen (layout sensetime_idcard_activity) with its camera, preview and card
 * frame. The camera is a stand-in (see SenseCamera): no preview frames arrive, and a picture is
 * taken only through the subclass's button.
 */
package com.sensetime.sample.common.idcard;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;

abstract class AbstractIdCardActivity extends Activity implements Camera.PreviewCallback {

    protected SenseCamera mCamera;
    protected SenseCameraPreview mCameraPreview;
    protected OverlayView mOverlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensetime_idcard_activity);
        mCameraPreview = (SenseCameraPreview) findViewById(R.id.sensetime_camera_preview);
        mOverlayView = (OverlayView) findViewById(R.id.sensetime_overlay);
        mCamera = new SenseCamera(this);
        mCameraPreview.start(mCamera);
    }

    @Override
    protected void onDestroy() {
        mCamera.release();
        super.onDestroy();
    }
}
