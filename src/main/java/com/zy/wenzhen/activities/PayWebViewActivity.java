package com.zy.wenzhen.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.domain.H5PayResult;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.H5PayRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Web payment page: the pay URL (WEB_URL, loaded with the REFERER header) or the pay form
 * (WEB_HTML_DATA). Links the page hands to a pay app open outside. Leaving the page asks the pay
 * service for the order's state and returns it as the "status" extra with RESULT_OK.
 */
public class PayWebViewActivity extends WebViewActivity {

    @Override
    protected void load(Intent intent) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // weixin://, alipays:// and the like belong to the pay app.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast(PayWebViewActivity.this, "请安装支付应用后,再进行操作!");
                }
                return true;
            }
        });
        String url = intent.getStringExtra("WEB_URL");
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> headers = new HashMap<>();
            String referer = intent.getStringExtra("REFERER");
            if (!TextUtils.isEmpty(referer)) {
                headers.put("Referer", referer);
            }
            webView.loadUrl(url, headers);
        } else {
            webView.loadDataWithBaseURL(null, intent.getStringExtra("WEB_HTML_DATA"), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        queryPayStatus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            queryPayStatus();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * GET api/payrouter/querypay on the pay service, the order named by headers.
     */
    private void queryPayStatus() {
        Intent intent = getIntent();
        Map<String, Object> headers = new HashMap<>();
        headers.put("orderNo", intent.getStringExtra("ORDERNO"));
        // Not "hospitalId": every request already carries that header with the app's own value.
        headers.put("payHospitalId", intent.getStringExtra("HOSPITAL_ID"));
        headers.put("platformType", intent.getIntExtra("PLATFORMTYPE", 0));
        headers.put("methodType", intent.getIntExtra("METHODTYPE", 0));
        showNormalProgressDialog("正在查询支付结果...");
        RetrofitManager.create(H5PayRepository.class, APIConfig.getInstance().getPayDepUrl())
                .h5PayResult(headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<H5PayResult>() {
                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        PayWebViewActivity.this.onHttpError(errorInfo);
                        finish();
                    }

                    @Override
                    protected void onNetError(Throwable throwable) {
                        PayWebViewActivity.this.onNetError(throwable);
                        finish();
                    }

                    @Override
                    public void onNext(H5PayResult h5PayResult) {
                        dismissNormalProgressDialog();
                        Intent data = new Intent();
                        data.putExtra("status", h5PayResult.getStatus());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
    }
}
