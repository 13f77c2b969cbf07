/*
 * Confirms a finished payment by asking the presenter, after a half-second delay, for the
 * treatment id of the intent's orderId, with a progress dialog shown meanwhile. Each failure
 * retries until retryCount runs out. After that the user gets a dialog that can place a phone call
 * to customer service, asking for CALL_PHONE at runtime where needed. The button then goes to
 * OrdersConfirmActivity when the toActivity extra names it. Otherwise it goes to the consultation
 * chat once a treatment id is known, or to DoctorInfoActivity when none is.
 */
package com.zy.wenzhen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.presentation.PaySuccessView;
import com.zy.wenzhen.presentation.impl.PaySuccessPresenterImpl;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener, PaySuccessView {
    private PaySuccessPresenterImpl presenter;
    private  TextView payDetail;
    private String imAccount;
    private String toActivity;
    private String treatmentId;
    private boolean hasToActivity;
    /**
     * Counts the retries left after failures: failures 1 to 3 lower it from 3 to 0 and query
     * again, and the fourth failure shows the dialog, so there are four queries in all.
     */
    private int retryCount = 3;

    /**
     * Message 1 starts the treatment id query for the orderId extra; update posts it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                presenter.getTreatmentId(getIntent().getStringExtra("orderId"));
            }
        }
    };
    private final int REQUEST_CALL_PHONE = 123;

    @Override
    public void findViews() {
        payDetail=(TextView) findViewById(R.id.pay_text);
        Button button = (Button) findViewById(R.id.pay_success_btn);
        button.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog_layout);
        presenter = new PaySuccessPresenterImpl(this);
        this.findViews();
        this.parseIntent();
        this.update();
    }

    private void update() {
        showNormalProgressDialog(getString(R.string.checking_pay_result));

        // The query runs 500 ms after the progress dialog appears.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        imAccount = intent.getStringExtra("imAccount");

        Bundle extras = intent.getExtras();
        // With a toActivity extra the payment detail text is hidden, and the button may route by
        // that name.
        hasToActivity = intent.hasExtra("toActivity");
        if (hasToActivity) {
            toActivity = extras.getString("toActivity");
            payDetail.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_success_btn: {
                // Only the value "OrdersConfirmActivity" is routed by name; any other value falls
                // through to the treatment id check.
                if (hasToActivity && (toActivity != null)) {
                    if (toActivity.equals("OrdersConfirmActivity")) {
                        startActivity(new Intent(this, OrdersConfirmActivity.class));
                        finish();
                        return;
                    }
                }
                if (treatmentId == null) {
                    // With no treatment id, DoctorInfoActivity opens only on SDK 16 or higher;
                    // below that the button leaves this screen open.
                    if (Build.VERSION.SDK_INT >= 16) {
                        startActivity(new Intent(this, DoctorInfoActivity.class));
                        finish();
                    }
                } else {
                    ConsultationActivity.startActivity(this, imAccount, treatmentId);
                    finish();
                }
                break;
            }


        }
    }

    @Override
    public void getTreatmentId(Integer treatmentId) {
        this.treatmentId = treatmentId.toString();
    }

    @Override
    public void getTreatmentIdDefault() {
        // Once the retries are used up, the progress dialog is dismissed before the dialog
        // offering customer service is shown.
        if (retryCount == 0) { // 剩余0次时，AlertDialog
            dismissNormalProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.check_order_status);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.contact_customer_service, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callPhone();
                }
            });
            builder.create().show();
        } else { // 重新查询
            retryCount--;
            presenter.getTreatmentId(getIntent().getStringExtra("orderId"));
        }
    }
    private void callPhone() {
        // 6.0 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(PaySuccessActivity.this, android.Manifest.permission.CALL_PHONE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                return;
            } else {
                // 有权限
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE: {
                // An empty grant array, as when the request is interrupted, counts as not granted,
                // so no call is placed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 允许
                    callPhone();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
