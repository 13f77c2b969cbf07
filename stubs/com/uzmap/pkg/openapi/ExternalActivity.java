/**
 * Stand-in for the APICloud hybrid engine's ExternalActivity (com.uzmap.pkg.openapi, not served
 * here): an Activity holding a WebView that loads the intent's "startUrl".
 * Page to native: the page calls nativeBridge.sendEvent(name, extraJsonText); that reaches each
 * Html5EventListener added under name, with an org.json.JSONObject extra (empty when none).
 * Native to page: sendEventToHtml5 / sendEventToH5 run
 * window.onNativeEvent && window.onNativeEvent(name, json) in the page.
 * The page reads the intent's extras (token, code, name...) with nativeBridge.pageParam(key) and, like
 * the engine's widget pages, may call the back end from file:///android_asset.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExternalActivity extends Activity implements WebViewProvider {

    private static final String TAG = "ExternalActivity";

    private final List<Html5EventListener> listeners = new ArrayList<>();
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "nativeBridge");
        setContentView(webView);
        String startUrl = getIntent().getStringExtra("startUrl");
        if (startUrl != null) {
            webView.loadUrl(startUrl);
        }
    }

    public void addHtml5EventListener(Html5EventListener listener) {
        listeners.add(listener);
    }

    /** Called by the page's script (on the WebView's thread); the listeners run on the main thread. */
    @JavascriptInterface
    public void sendEvent(final String name, String extraJson) {
        JSONObject parsed;
        try {
            parsed = extraJson == null || extraJson.trim().isEmpty() ? new JSONObject() : new JSONObject(extraJson);
        } catch (JSONException e) {
            Log.w(TAG, "event " + name + ": extra is not a JSON object: " + extraJson);
            parsed = new JSONObject();
        }
        final JSONObject extra = parsed;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Html5EventListener listener : new ArrayList<>(listeners)) {
                    if (listener.getEventName().equals(name)) {
                        listener.onReceive(ExternalActivity.this, extra);
                    }
                }
            }
        });
    }

    /** The intent's extra under key as text, or null. */
    @JavascriptInterface
    public String pageParam(String key) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public void sendEventToHtml5(String name, JSONObject json) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("window.onNativeEvent && window.onNativeEvent("
                + JSONObject.quote(name) + ", " + json + ")", null);
    }

    public void sendEventToH5(String name, JSONObject json) {
        sendEventToHtml5(name, json);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
