/*
 * Shows the raw content of a scanned code that could not be handled, passed in the WEB_DATA extra,
 * in a single text view.
 */
package com.zy.wenzhen.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.zy.wenzhen.R;

/**
 * 扫码失败执行
 */
public class ScanCodeErrorActivity extends BaseActivity {

    private String mUrl;
    private TextView tvUrl;

    @Override
    public void findViews() {
        tvUrl = (TextView) findViewById(R.id.tv_url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_error);
        // The extra is read before findViews, and initData runs only after both.
        parseIntent();
        findViews();
        initData();
    }

    private void initData() {
        // A missing or empty extra leaves the text view as the layout defines it.
        if (mUrl != null && !mUrl.isEmpty()){
            tvUrl.setText(mUrl);
        }
    }

    private void parseIntent(){
        mUrl = getIntent().getStringExtra("WEB_DATA");
    }
}
