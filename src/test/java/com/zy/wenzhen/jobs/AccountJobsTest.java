/*
 * Drives the account flows (password and WeChat login, registration, password reset and change,
 * logout, account deletion, phone change, the about screen and real-name authentication) by
 * opening the app's activities under Robolectric, typing into their fields and clicking, then
 * checking toasts, AccountCache and what the back-end replacement stored. setUp starts that back
 * end and keeps its handle in backend, so tests can read users, SMS codes and tables. tearDown
 * clears the SenseCamera test image and stops the back end. A child screen's result is passed to
 * its opener by hand with receiveResult, because each screen is opened on its own, not started by
 * the opener. The helpers at the end fetch SMS codes from the back end and make raw HTTP calls.
 */
package com.zy.wenzhen.jobs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.sensetime.sample.common.idcard.SenseCamera;
import com.sensetime.sample.common.idcard.TempIdCardActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zy.common.utils.AppUtil;
import com.zy.common.utils.MD5;
import com.zy.hospital.patient.authentication.temp.TempAuthenticationActivity;
import com.zy.hospital.patient.authentication.temp.TempResultActivity;
import com.zy.hospital.patient.wxapi.WXEntryActivity;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.AboutActivity;
import com.zy.wenzhen.activities.BindPhoneNumberActivity;
import com.zy.wenzhen.activities.BoundPhoneActivity;
import com.zy.wenzhen.activities.DeleteAccountActivity;
import com.zy.wenzhen.activities.FindPasswordActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.MainActivity;
import com.zy.wenzhen.activities.ModifyPasswordActivity;
import com.zy.wenzhen.activities.ModifyPhoneActivity;
import com.zy.wenzhen.activities.RegisterActivity;
import com.zy.wenzhen.activities.SettingActivity;
import com.zy.wenzhen.activities.VerifyPhoneNumberActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.activities.WebViewActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.fragments.PersonalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.click;
import static com.zy.hospital.patient.TestSupport.confirmDialog;
import static com.zy.hospital.patient.TestSupport.grantRequestedPermissions;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.open;
import static com.zy.hospital.patient.TestSupport.personalTab;
import static com.zy.hospital.patient.TestSupport.picture;
import static com.zy.hospital.patient.TestSupport.text;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.type;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs (A): each runs through the app's own screens against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Handle returned by HospitalBackend.start(); tests read users, SMS codes, tables and
     * published updates through it instead of through the app.
     */
    private HospitalBackend backend;

    @Before
    public void setUp() {
        backend = HospitalBackend.start();
    }

    @After
    public void tearDown() {
        // realNameByIdCardPhoto sets a picture path through this static call; clearing it here
        // keeps the path from carrying over to a later test.
        SenseCamera.setTestImage(null);
        HospitalBackend.stop();
    }

    /** A1: phone and password log in; the user comes back decrypted and is cached with a token. */
    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phone_edit, "13800000000");
        type(login, R.id.password_edit, "abc12345");
        click(login, R.id.login_btn);

        // The login request runs off the main thread, so the test polls the cache instead of
        // asserting right after the click.
        waitUntil(() -> AccountCache.isLogin(RuntimeEnvironment.getApplication()));
        assertEquals("张三", AccountCache.getUserPreferences(login).getPatientName());
        assertFalse(AccountCache.getTokenFromUserPreferences(login).isEmpty());
        // RESULT_OK is what the screen that opened the login reads as success.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** A1: the form's checks stop an incomplete login; the server refuses a wrong password. */
    @Test
    public void loginChecksAndWrongPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        // With both fields empty, the first check fails on the phone, and its toast appears at
        // once, before any request is made.
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.input_phone_number), lastToast());
        // Seven digits is too short, so this fails the phone format check instead of the empty
        // check.
        type(login, R.id.phone_edit, "1380000");
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.input_right_phone_number), lastToast());
        type(login, R.id.phone_edit, "13800000000");
        click(login, R.id.login_btn);
        // With a valid phone and no password, the password check is the next to fail, so the toast
        // order here follows the form's order of checks.
        assertEquals(login.getString(R.string.input_password), lastToast());

        type(login, R.id.password_edit, "wrong999");
        click(login, R.id.login_btn);
        // This refusal comes from the server after a request, so unlike the toasts above it has to
        // be waited for.
        waitUntil(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(AccountCache.isLogin(login));
    }

    /**
     * A2: WeChat login of an openid no account has yet (as WeChat's token exchange answers it):
     * the user binds a phone with an SMS code, is logged in and sent to the authorization page.
     */
    @Test
    public void weChatLoginBindsAPhone() {
        LoginActivity login = open(LoginActivity.class, null);
        // Calls the method that WeChat's token exchange would reach, with an openid that no
        // account has, so neither the WeChat app nor its web API is involved.
        login.getWxAccessTokenSuccess("wx-access-token", "oWX_new_openid");
        Intent bound = nextStarted(login, BoundPhoneActivity.class);

        BoundPhoneActivity bind = open(BoundPhoneActivity.class, bound);
        typePhoneAndSmsCode(bind, "13700000000");
        click(bind, R.id.submit_btn);
        // Binding finishes the screen once the server has answered; only then are its result code
        // and intent final.
        waitUntil(bind::isFinishing);
        // The login screen gets the bind screen's result as if the system had delivered it, and
        // uses it to cache the newly bound user.
        shadowOf(login).receiveResult(bound, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

        assertEquals("13700000000", AccountCache.getUserPreferences(login).getLoginName());
        assertTrue(AccountCache.isLogin(login));
        // After a first login through binding, the next screen is the H5 authorization page, named
        // by the startUrl extra.
        assertTrue(nextStarted(login).getStringExtra("startUrl").endsWith("authorizationToConfirm.html"));
        int userId = backend.user("13700000000").get("id").getAsInt();
        // Matching on the JSON text requires userId to come right before thirdAccountId in the row
        // as the back end prints it.
        assertTrue(backend.table("thirdAccounts").toString().contains(
                "\"userId\":" + userId + ",\"thirdAccountId\":\"oWX_new_openid\""));
    }

    /** A2: WeChat login of an openid bound to an account logs that account in at once. */
    @Test
    public void weChatLoginOfABoundAccount() {
        LoginActivity login = open(LoginActivity.class, null);
        // This openid is already bound on the back end to the account of 13800000000, so the login
        // screen finishes without a bind step.
        login.getWxAccessTokenSuccess("wx-access-token", "oWX_demo_openid_0001");
        waitUntil(login::isFinishing);
        assertEquals("13800000000", AccountCache.getUserPreferences(login).getLoginName());
        assertEquals(backend.user("13800000000").get("id").getAsInt(), AccountCache.getUserPreferences(login).getId());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /**
     * A2: WeChat's callback hands its code to the login screen, which exchanges it at WeChat's own
     * web API; that API can't be reached here, so the exchange fails and nobody is logged in.
     */
    @Test
    public void weChatCodeExchangeFailureLogsNobodyIn() {
        LoginActivity login = open(LoginActivity.class, null);
        WXEntryActivity entry = open(WXEntryActivity.class, null);
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 marks the response as a successful authorization that carries a code.
        resp.errCode = 0;
        resp.code = "wx-auth-code";
        entry.onResp(resp);

        // The progress dialog appears while the code is being exchanged; once the latest dialog is
        // that dialog and no longer showing, the failed exchange has finished.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AccountCache.isLogin(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A3: register with an SMS code; the login screen logs the new user in, then the main screen. */
    @Test
    public void registerThenLogIn() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.register_text);
        // The intent is kept so that the registration result can be delivered back against it.
        Intent registerIntent = nextStarted(login);
        RegisterActivity register = open(RegisterActivity.class, registerIntent);
        typePhoneAndSmsCode(register, "13700000000");
        type(register, R.id.password_edit, "abc123456");
        ((CheckBox) register.findViewById(R.id.register_agreement_cb)).setChecked(true);
        click(register, R.id.next_btn);
        waitUntil(register::isFinishing);
        assertEquals(register.getString(R.string.register_success), lastToast());

        // A successful registration result makes the login screen log the new user in with the
        // registered credentials.
        shadowOf(login).receiveResult(registerIntent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        waitUntil(() -> AccountCache.isLogin(login));
        Intent auth = nextStarted(login);
        assertTrue(auth.getStringExtra("startUrl").endsWith("authorizationToConfirm.html"));
        // Cancelling the authorization page is enough for the login screen to go on to the main
        // screen.
        shadowOf(login).receiveResult(auth, Activity.RESULT_CANCELED, null);
        nextStarted(login, MainActivity.class);
        assertEquals("13700000000", AccountCache.getUserPreferences(login).getLoginName());
    }

    /** A3: register needs the agreement ticked, a code and a mixed password; a known phone gets no code. */
    @Test
    public void registrationChecks() {
        RegisterActivity register = open(RegisterActivity.class, null);
        // The next button stays disabled until the agreement box is ticked.
        assertFalse(register.findViewById(R.id.next_btn).isEnabled());
        ((CheckBox) register.findViewById(R.id.register_agreement_cb)).setChecked(true);
        type(register, R.id.phone_edit, "13700000000");
        // An all-digit password, so that once a code is supplied the mixed-password rule is the
        // check that fails.
        type(register, R.id.password_edit, "12345678");
        click(register, R.id.next_btn);
        assertEquals(register.getString(R.string.input_verify_code), lastToast());
        type(register, R.id.verify_code_edit, "123456");
        click(register, R.id.next_btn);
        // The code is only typed, never requested, so this failure comes from the local check and
        // not from the server.
        assertEquals(register.getString(R.string.input_right_new_pwd_error), lastToast());

        type(register, R.id.phone_edit, "13800000000");
        // 13800000000 already has an account, so asking for a code gets a server refusal instead
        // of an SMS.
        click(register, R.id.verify_code_btn);
        waitUntil(() -> "该手机号已注册，请直接登录".equals(lastToast()));
        assertTrue(register.findViewById(R.id.verify_code_btn).isEnabled());
        // No code is recorded for the known phone, and the enabled button shows that the countdown
        // did not start.
        assertNull(backend.smsCode("13800000000"));
    }

    /** A4: forgot password: SMS code to the registered phone, the new password is saved on the server. */
    @Test
    public void resetForgottenPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.forget_password_text);
        FindPasswordActivity find = open(FindPasswordActivity.class, nextStarted(login));
        typePhoneAndSmsCode(find, "13800000000");
        type(find, R.id.password_edit, "newpass88");
        click(find, R.id.submit_btn);

        waitUntil(find::isFinishing);
        // The server stores the MD5 of the password, so the expected value is hashed the same way.
        assertEquals(MD5.getStringMD5("newpass88"), backend.user("13800000000").get("password").getAsString());
    }

    /** A5: log out from settings: the cached user is cleared and the server no longer takes the token. */
    @Test
    public void logOutFromSettings() throws Exception {
        // The token of the logged-in user is kept so it can be tried against the server after
        // logout.
        String token = login("13800000000").getToken();
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.logout_layout);
        confirmDialog();

        assertEquals(setting.getString(R.string.logout_success), lastToast());
        assertFalse(AccountCache.isLogin(setting));
        assertTrue(setting.isFinishing());
        // Invalidating the token on the server may finish after the screen closes, so the status
        // call is repeated until it returns 401.
        waitUntil(() -> status("sso/patient/selectPatientByToken", token) == 401);
    }

    /** A6: delete the account with an SMS code (an empty code is refused first); the server drops it. */
    @Test
    public void deleteAccountWithSmsCode() {
        // The account that this test deletes on the server.
        login("13900000000");
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.delete_layout);
        DeleteAccountActivity delete = open(DeleteAccountActivity.class, nextStarted(setting));
        click(delete, R.id.confirm_delete_btn);
        // An empty code is refused with a toast before any request is sent.
        assertEquals(delete.getString(R.string.input_verify_code), lastToast());

        click(delete, R.id.get_verification_code_text);
        waitUntil(() -> backend.smsCode("13900000000") != null);
        // Types the code that the back end recorded for the phone, read once it is no longer null.
        type(delete, R.id.verify_code_edit, backend.smsCode("13900000000"));
        click(delete, R.id.confirm_delete_btn);
        confirmDialog();
        waitUntil(delete::isFinishing);
        assertEquals(delete.getString(R.string.delete_user_success), lastToast());
        // The user record is gone on the back end, and the local cache is cleared as well.
        assertNull(backend.user("13900000000"));
        assertFalse(AccountCache.isLogin(delete));
    }

    /** A7: change the password in settings: a wrong old one is refused by the server, the right one saves the new. */
    @Test
    public void changePassword() {
        login("13800000000");
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.modify_password_layout);
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, nextStarted(setting));
        type(modify, R.id.old_password_edit, "wrong111");
        type(modify, R.id.new_password_edit, "newpass88");
        type(modify, R.id.confirm_password_edit, "newpass88");
        click(modify, R.id.submit_btn);
        // Only the server knows the old password, so its refusal arrives later as a toast.
        waitUntil(() -> "原密码错误".equals(lastToast()));

        // The new and confirm fields still hold newpass88, so only the old password changes for
        // the second attempt.
        type(modify, R.id.old_password_edit, "abc12345");
        click(modify, R.id.submit_btn);
        waitUntil(modify::isFinishing);
        assertEquals(MD5.getStringMD5("newpass88"), backend.user("13800000000").get("password").getAsString());
    }

    /**
     * A8: settings show the bound WeChat account; unbinding removes it on the server; binding starts
     * WeChat's auth (not installed here) and, as its token exchange answers, binds the new openid.
     */
    @Test
    public void unbindAndBindWeChat() {
        login("13800000000");
        SettingActivity setting = open(SettingActivity.class, null);
        TextView name = (TextView) setting.findViewById(R.id.we_chat_name_text);
        // Before checking anything, the test waits for the bound account's name loaded from the
        // server.
        waitUntil(() -> "张三".contentEquals(name.getText()));
        click(setting, R.id.we_chat_layout);
        confirmDialog();
        waitUntil(() -> "未绑定".contentEquals(name.getText()));
        // After unbinding, the back end's thirdAccounts table holds no rows.
        assertEquals(0, backend.table("thirdAccounts").size());

        click(setting, R.id.we_chat_layout);
        confirmDialog();
        // Binding first starts WeChat's authorization after the dialog is confirmed; the test then
        // calls the token-exchange callback directly with a new openid.
        setting.getWxAccessTokenSuccess("wx-access-token", "oWX_new_openid");
        waitUntil(() -> "微信用户".contentEquals(name.getText()));
        assertEquals("oWX_new_openid",
                backend.table("thirdAccounts").get(0).getAsJsonObject().get("thirdAccountId").getAsString());
    }

    /** A9: change the phone: the current number is verified by SMS (no other), then the new one is bound and IM logs in again. */
    @Test
    public void changePhoneNumber() {
        login("13800000000");
        ModifyPhoneActivity modify = open(ModifyPhoneActivity.class, null);
        // Only the first three and last four digits of the current number are shown.
        assertEquals("138****0000", text(modify, R.id.phone_text));
        click(modify, R.id.modify_phone_btn);
        Intent verifyIntent = nextStarted(modify);
        VerifyPhoneNumberActivity verify = open(VerifyPhoneNumberActivity.class, verifyIntent);
        type(verify, R.id.phone_edit, "13900000000");
        click(verify, R.id.verify_code_btn);
        // A number other than the logged-in one is refused with a toast, and no code is sent to
        // it.
        assertEquals(verify.getString(R.string.input_current_phone_number), lastToast());
        typePhoneAndSmsCode(verify, "13800000000");
        click(verify, R.id.submit_btn);
        waitUntil(verify::isFinishing);
        // Only the result code is passed back; no result intent is needed to go on to the bind
        // step.
        shadowOf(modify).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), null);

        BindPhoneNumberActivity bind = open(BindPhoneNumberActivity.class, nextStarted(modify));
        typePhoneAndSmsCode(bind, "13700000000");
        // IM is logged out before binding, so the LOGINED status awaited below can only come from
        // the login that follows the phone change.
        NIMClient.getService(AuthService.class).logout();
        click(bind, R.id.submit_btn);
        waitUntil(bind::isFinishing);
        assertEquals("13700000000", AccountCache.getUserPreferences(bind).getLoginName());
        // On the server, the new number now belongs to the user with id 1.
        assertEquals(1, backend.user("13700000000").get("id").getAsInt());
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    /** A10: about from settings: version, terms page, manual update check (latest, then a published one). */
    @Test
    public void aboutAndUpdateCheck() {
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.about_layout);
        AboutActivity about = open(AboutActivity.class, nextStarted(setting));
        // The shown version is the app's version name with a V in front.
        assertEquals("V" + AppUtil.getAppVersionName(about), text(about, R.id.version_text));
        click(about, R.id.service_provision_layout);
        Intent terms = nextStarted(about, WebViewActivity.class);
        // The terms page URL is built from two string resources, base_url followed by
        // register_url.
        assertEquals(about.getString(R.string.base_url) + about.getString(R.string.register_url), terms.getStringExtra("WEB_URL"));

        click(about, R.id.check_update_layout);
        // With nothing published, a manual check reports that the app is up to date.
        waitUntil(() -> about.getString(R.string.is_the_latest_version).equals(lastToast()));
        // Publishes version 9.9.9 with build number 99999, so the next check finds a newer
        // version.
        backend.publishUpdate(99999, "9.9.9", false);
        click(about, R.id.check_update_layout);
        // The update notice is looked for in the texts of the dialog's whole view tree.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 V9.9.9"));
    }

    /** A11: real-name authentication on the H5 page from 我的's 未认证 row: identifySuccess marks the user verified. */
    @Test
    public void realNameOnH5Page() {
        login("13900000000");
        MainActivity main = open(MainActivity.class, null);
        PersonalFragment personal = personalTab(main);
        // 我的 loads the user's state first; the 未认证 label has to appear before the row is tapped.
        waitUntil(() -> texts(personal.getView()).contains(main.getString(R.string.uncertificated)));
        personal.getView().findViewById(R.id.certificate_layout).performClick();
        WebPageActivity page = open(WebPageActivity.class, nextStarted(main));
        assertTrue(page.getIntent().getStringExtra("startUrl").endsWith("authorizationToConfirm.html"));

        // Sends the H5 page's identifySuccess event with the result JSON, just as the page itself
        // would send it.
        page.sendEvent("identifySuccess", "{\"type\":1,\"name\":\"李华\",\"idCard\":\"610104199208150026\"}");
        // The cached authentication state changes as soon as the event is handled, without a wait.
        assertEquals(1, AccountCache.getUserPreferences(page).getAuthenticationState());
        assertTrue(page.isFinishing());
    }

    /** A11: real-name authentication by ID-card photo: taken, read by OCR, confirmed, verified on the server. */
    @Test
    public void realNameByIdCardPhoto() throws Exception {
        login("13900000000");
        // picture writes an image file into the cache directory; the camera screen returns that
        // file instead of a real shot.
        SenseCamera.setTestImage(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg")).getPath());
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("zypatient://authentication_idcard"));
        TempAuthenticationActivity auth = open(TempAuthenticationActivity.class, deepLink);
        // The screen asks for permissions before it starts the scan; granting them is what lets it
        // open the camera.
        assertTrue(grantRequestedPermissions(auth));
        Intent scan = nextStarted(auth);
        TempIdCardActivity camera = open(TempIdCardActivity.class, scan);
        camera.findViewById(com.sensetime.sample.common.idcard.R.id.take_pic).performClick();
        // Taking the picture finishes the camera screen with RESULT_OK and the recognised card
        // data in its result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        // The camera result goes back to the authentication screen, which then opens the result
        // screen.
        shadowOf(auth).receiveResult(scan, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Intent resultIntent = nextStarted(auth);
        TempResultActivity result = open(TempResultActivity.class, resultIntent);
        assertTrue(texts(result).contains("李华"));
        result.findViewById(com.zy.hospital.patient.R.id.confirm_btn).performClick();
        // The confirmed result is handed back, and the authentication screen then sends the
        // verification to the server.
        shadowOf(auth).receiveResult(resultIntent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());

        waitUntil(auth::isFinishing);
        // The server's record, the cached ID card and the cached state are all checked, so both
        // sides must agree after confirmation.
        assertEquals(1, backend.user("13900000000").get("authenticationState").getAsInt());
        assertEquals("610104199208150026", AccountCache.getUserPreferences(auth).getIdCard());
        assertEquals(1, AccountCache.getUserPreferences(auth).getAuthenticationState());
    }

    /** Types the phone, asks for the SMS code and types the code the back end sent to it. */
    private void typePhoneAndSmsCode(Activity screen, String phone) {
        type(screen, R.id.phone_edit, phone);
        // Requesting the code makes the back end record one for that phone.
        click(screen, R.id.verify_code_btn);
        // The code is created by the back end, so the helper polls until it exists and then types
        // that value.
        waitUntil(() -> backend.smsCode(phone) != null);
        type(screen, R.id.verify_code_edit, backend.smsCode(phone));
    }

    /** The HTTP status the back end answers for a GET with that token. */
    private static int status(String path, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HospitalBackend.BASE + "/" + path).openConnection();
        // The raw token is sent as the Authorization header.
        connection.setRequestProperty("Authorization", token);
        try {
            return connection.getResponseCode();
        } finally {
            // Disconnecting in finally releases the connection even when reading the status
            // throws.
            connection.disconnect();
        }
    }
}
