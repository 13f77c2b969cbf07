/*
 * Runs a full-screen barcode and QR scanner built on the ZXing embedded library. A
 * DecoratedBarcodeView draws the camera preview, and a CaptureManager drives decoding. onCreate
 * styles the status text, configures the CaptureManager from the launching intent and starts
 * decoding. The lifecycle and save-state overrides forward to the CaptureManager so the camera
 * follows the activity's state.
 */
package com.zy.wenzhen.activities;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zy.im.ScreenUtil;
import com.zy.wenzhen.R;

public class CustomScanActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    private DecoratedBarcodeView mDBV;
    private CaptureManager captureManager;
    private boolean isLightOn = false;

    @Override
    public void findViews() {
        mDBV = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        findViews();

        // Torch changes come back through onTorchOn and onTorchOff, which keep isLightOn in step.
        mDBV.setTorchListener(this);
        TextView textView = mDBV.getStatusView();
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.color_999999));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // A bottom padding of 100 dp, converted to pixels, lifts the hint text away from the
        // bottom edge.
        textView.setPadding(0, 0, 0, ScreenUtil.dip2px(100));
        mDBV.setStatusText("请将二维码或条码放入扫描框内");
        captureManager = new CaptureManager(this, mDBV);
        // Reads scan options from the launching intent and any saved state before decode starts
        // the scan.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    public void onTorchOn() {
        Toast.makeText(this, "torch on", Toast.LENGTH_LONG).show();
        isLightOn = true;
    }

    @Override
    public void onTorchOff() {
        Toast.makeText(this, "torch off", Toast.LENGTH_LONG).show();
        isLightOn = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    /**
     * Both save-state overloads forward to the CaptureManager, so its state is written whichever
     * one the system calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view sees each key first, and keys it handles are not passed on to the
        // activity.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

}
