/*
 * Image-loader downloader that opens each image URL with an HttpURLConnection, using the loader's
 * configured connect and read timeouts. When the connection is HTTPS, it installs an SSL socket
 * factory from HttpsUtil, built around a RetrofitUtils trust manager, and a custom hostname
 * verifier before the stream is requested. Plain HTTP connections keep the platform defaults. The
 * caller gets a buffered stream over the response body.
 */
package com.zy.im.uinfo;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zy.common.http.HttpsUtil;
import com.zy.common.http.RetrofitUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 带权限验证的https图片下载 <br>
 */
public class AuthImageDownloader extends BaseImageDownloader {
    /**
     * Each check calls the platform's default verifier at that moment, so it accepts exactly the
     * hosts the default accepts.
     */
    final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public AuthImageDownloader(Context context) {
        super(context);
    }

    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL url = new URL(imageUri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // The TLS settings are applied here because getInputStream below opens the connection, and
        // they must be in place before that happens.
        if (conn instanceof HttpsURLConnection) {
            // New SSL parameters are built on every download, so no socket factory is shared
            // between requests.
            HttpsUtil.SSLParams sslParams = HttpsUtil.getSslFactory(new RetrofitUtils.SafeTrustManager());
            HttpsURLConnection httpsURLConnection = ((HttpsURLConnection) conn);
            httpsURLConnection.setSSLSocketFactory(sslParams.sSLSocketFactory);
            httpsURLConnection.setHostnameVerifier(HOSTNAME_VERIFIER);
        }
        // The buffer holds 32768 bytes (32 KB) of the response body.
        return new BufferedInputStream(conn.getInputStream(), 32768);
    }
}
