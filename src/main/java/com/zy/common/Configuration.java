package com.zy.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App settings read from assets/config.properties. The Application calls load once, before
 * anything else reads a value.
 */
public enum Configuration {
    INSTANCE;

    private static final String FILE = "config.properties";

    private final Properties properties = new Properties();

    public void load(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            Properties loaded = new Properties();
            loaded.load(in);
            properties.clear();
            properties.putAll(loaded);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + FILE, e);
        }
    }

    public String getClientChannel() {
        return properties.getProperty("clientChannel");
    }

    public String getWxPayAppId() {
        return properties.getProperty("wxPayAppId");
    }

    public String getWxSecret() {
        return properties.getProperty("wxSecret");
    }

    public String getFileProvider() {
        return properties.getProperty("fileProvider");
    }

    public String getSsoBaseUrl() {
        return properties.getProperty("ssoBaseUrl");
    }

    public String getWenZhenBaseUrl() {
        return properties.getProperty("wenZhenBaseUrl");
    }

    public String getHuiZhenBaseUrl() {
        return properties.getProperty("huiZhenBaseUrl");
    }

    public String getZhuanZhenBaseUrl() {
        return properties.getProperty("zhuanZhenBaseUrl");
    }

    public String getBxjkBaseUrl() {
        return properties.getProperty("bxjkBaseUrl");
    }

    public String getPayDepUrl() {
        return properties.getProperty("payDepUrl");
    }

    public String getRegistrationUrl() {
        return properties.getProperty("registrationUrl");
    }
}
