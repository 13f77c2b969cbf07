/*
 * Shows the detail rows for one medical report passed in by the caller and opens the report page
 * in WebViewActivity. parseIntent uses the MODE string as the screen title and reads the report
 * object from the BUNDLE extra. Only a MedicalImageReport is kept; for any other object the row
 * labels keep their layout text and a tap on the first row does nothing. The first row's click
 * builds the report URL, appends the stored login token and passes both URL and title on.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zy.common.utils.LogUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.MedicalImageReport;

/**
 * Medical Report Detail Activity
 */
public class MedicalReportDetailActivity extends BaseActivity {
    /**
     * IMAGE and IMAGE_INFO fill the two rows for an image report, and IMAGE is also the title
     * handed to the web page.
     */
    private final String IMAGE_INFO = "影像资料详情";
    public static final String IMAGE = "影像报告详情";
    public static final String PATHOLOGY = "病理报告详情";
    public static final String CARDIOGRAM = "心电报告详情";

    private String currentMode;
    /**
     * Holds the report from the intent, and stays null unless that object was a
     * MedicalImageReport.
     */
    private Object mDate;

    private View layoutLine1;
    private View layoutLine2;
    private TextView tvLine1;
    private TextView tvLine2;

    @Override
    public void findViews() {
        layoutLine1 = findViewById(R.id.layout_line1);
        layoutLine2 = findViewById(R.id.layout_line2);
        tvLine1 = (TextView) findViewById(R.id.tv_line1);
        tvLine2 = (TextView) findViewById(R.id.tv_line2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_report_detail);
        parseIntent();

        findViews();
        initView();
    }

    private void initView() {
        if (mDate instanceof MedicalImageReport) {
            tvLine1.setText(IMAGE);
            tvLine2.setText(IMAGE_INFO);
        }

        layoutLine1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MedicalReportDetailActivity.this, WebViewActivity.class);
                        if (mDate instanceof MedicalImageReport) {
                            // Parameters are appended with "&", so the check-report address is
                            // expected to already carry a query part.
                            String url = ((MedicalImageReport) mDate).getCheckReport() + "&APIType=0";
                            // Log the address without the token
                            LogUtil.d("url: ", url);
                            // The token comes from the user preferences cache and is added only
                            // after the address has been logged.
                            url = url + "&token=" + AccountCache.getTokenFromUserPreferences(MedicalReportDetailActivity.this);
                            i.putExtra("WEB_URL", url);
                            i.putExtra("ACTIVITY_TITLE", IMAGE);
                            startActivity(i);
                        }
                    }
                }
        );

        // The second row has an empty handler, so tapping it does nothing.
        layoutLine2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
        );

    }


    private void parseIntent() {
        currentMode = getIntent().getStringExtra("MODE");
        setTitle(currentMode);
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        // The report is read from the key "BUNDLE" inside the bundle passed under the extra
        // "BUNDLE".
        Object data = bundle.get("BUNDLE");
        if (data instanceof MedicalImageReport) {
            MedicalImageReport report = (MedicalImageReport) data;
            mDate = report;
        }
    }
}
