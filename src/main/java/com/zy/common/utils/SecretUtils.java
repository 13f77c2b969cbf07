package com.zy.common.utils;

import com.zy.common.Configuration;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Signature headers for the login and SMS requests: timestamp (millis), nonce (16 hex chars) and
 * sign = MD5(timestamp + nonce + clientChannel).
 */
public class SecretUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static Map<String, String> getRequestSecretMap() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        StringBuilder nonce = new StringBuilder();
        for (byte b : bytes) {
            nonce.append(String.format("%02x", b & 0xff));
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", timestamp);
        headers.put("nonce", nonce.toString());
        headers.put("sign", MD5.getStringMD5(timestamp + nonce + Configuration.INSTANCE.getClientChannel()));
        return headers;
    }
}
