package com.zy.hospital.patient;

import com.sun.net.httpserver.HttpServer;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.http.ResponseErrorUtils;
import com.zy.common.utils.AESUtil;
import com.zy.common.utils.MD5;
import com.zy.common.utils.RegexUtil;
import com.zy.common.utils.SecretUtils;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatientApplicationTest {

    interface TextService {
        @GET
        Observable<String> get(@Url String url);
    }

    @Test
    public void startSetsTheBackEndAndRequestsCarryTheAppHeaders() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PatientApplication);
        APIConfig config = APIConfig.getInstance();
        assertTrue(config.isInitComplete());
        assertEquals("http://127.0.0.1:18090/sso/", config.getSsoBaseUrl());
        assertEquals("http://127.0.0.1:18090/wz/", config.getWenZhenBaseUrl());
        assertEquals("http://127.0.0.1:18090/ehuizhen/", config.getHuiZhenBaseUrl());
        assertEquals("http://127.0.0.1:18090/ezhuanzhen/", config.getZhuanZhenBaseUrl());
        assertEquals("http://127.0.0.1:18090/bm/", config.getBxjkBaseUrl());
        assertEquals("http://127.0.0.1:18090/dep/", config.getPayDepUrl());
        assertEquals("http://127.0.0.1:18090/registration/", config.getRegistrationUrl());

        AtomicReference<String> channel = new AtomicReference<>();
        AtomicReference<String> hospital = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            channel.set(exchange.getRequestHeaders().getFirst("client_channel"));
            hospital.set(exchange.getRequestHeaders().getFirst("hospitalId"));
            byte[] body = "plain text".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            String reply = RetrofitManager.create(TextService.class).get(url).toBlocking().first();
            assertEquals("plain text", reply);
            assertEquals("zypatient", channel.get());
            assertEquals("XJ", hospital.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loginCipherTextIsWhatTheBackEndDecrypts() throws Exception {
        String key = "YOUR_AES_KEY_16B";
        String json = "{\"loginName\":\"13812345678\",\"password\":\"" + MD5.getStringMD5("abc") + "\",\"padding\":\"" + new String(new char[80]).replace('\0', 'x') + "\"}";
        String encrypted = AESUtil.encrypt(key, json);
        assertEquals(json, AESUtil.decrypt(key, encrypted));

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        assertEquals(json, new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
    }

    @Test
    public void md5AndRequestSignature() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getStringMD5("abc"));
        Map<String, String> headers = SecretUtils.getRequestSecretMap();
        assertTrue(headers.get("nonce").matches("[0-9a-f]{16}"));
        assertEquals(MD5.getStringMD5(headers.get("timestamp") + headers.get("nonce") + "zypatient"), headers.get("sign"));
    }

    @Test
    public void phoneAndPasswordRules() {
        assertTrue(RegexUtil.isMobileExact("13812345678"));
        assertFalse(RegexUtil.isMobileExact("12812345678"));
        assertFalse(RegexUtil.isMobileExact("1381234567"));

        assertTrue(RegexUtil.isPassword("abc123"));
        assertFalse(RegexUtil.isPassword("ab12"));
        assertFalse(RegexUtil.isPassword("abc 123"));
        assertFalse(RegexUtil.isPassword("abcdef"));
        assertTrue(RegexUtil.isAllLetters("abcdef"));
        assertFalse(RegexUtil.isPassword("123456"));
        assertTrue(RegexUtil.isNumeric("123456"));
        assertFalse(RegexUtil.isNumeric("12a456"));
    }

    @Test
    public void errorBodies() {
        MediaType json = MediaType.parse("application/json");
        HttpErrorInfo info = ResponseErrorUtils.errorUtils(
                ResponseBody.create(json, "{\"status\": 401, \"message\": \"登录已失效\"}"), HttpErrorInfo.class);
        assertEquals("401", info.getStatus());
        assertEquals("登录已失效", info.getMessage());

        assertNull(ResponseErrorUtils.errorUtils(
                ResponseBody.create(MediaType.parse("text/html"), "<html>Bad Gateway</html>"), HttpErrorInfo.class));
    }
}
