package com.zy.wenzhen.jobs;

import android.app.Activity;
import android.widget.EditText;

import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.cache.AccountCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs (A): each runs through the app's own screens against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        HospitalBackend.start();
    }

    @After
    public void tearDown() {
        HospitalBackend.stop();
    }

    /** A1: phone and password log in; the user comes back decrypted and is cached with a token. */
    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc12345");
        login.findViewById(R.id.login_btn).performClick();

        waitUntil(() -> AccountCache.isLogin(RuntimeEnvironment.getApplication()));
        assertEquals("张三", AccountCache.getUserPreferences(login).getPatientName());
        assertFalse(AccountCache.getTokenFromUserPreferences(login).isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** A1: a wrong password is refused by the server and nobody is logged in. */
    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password_edit)).setText("wrong999");
        login.findViewById(R.id.login_btn).performClick();

        waitUntil(() -> lastToast() != null);
        assertFalse(AccountCache.isLogin(login));
    }
}
