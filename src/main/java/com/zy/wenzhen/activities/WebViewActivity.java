/*
 * Hosts a single WebView: onCreate inflates the layout, binds the view through findViews, sets up
 * the action bar, turns on JavaScript and DOM storage, then calls load with the launching intent.
 * Back presses walk the WebView history before closing, and the view is destroyed with the
 * activity.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zy.wenzhen.R;

/**
 * Shows the page at the WEB_URL extra in a WebView, titled with ACTIVITY_TITLE. Links open in the
 * same view and back goes through the page history first.
 */
public class WebViewActivity extends BaseActivity {

    protected WebView webView;

    @Override
    public void findViews() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // webView is null until findViews runs, so every later step in onCreate depends on this
        // call.
        findViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra("ACTIVITY_TITLE");
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Settings and the client are in place before the first load, so the first page already
        // runs with them.
        load(getIntent());
    }

    /** Loads the page the intent names. */
    protected void load(Intent intent) {
        String url = intent.getStringExtra("WEB_URL");
        // An absent or empty WEB_URL leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
