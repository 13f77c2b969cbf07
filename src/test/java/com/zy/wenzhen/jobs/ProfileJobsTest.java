/*
 * Robolectric tests for the 我的 tab, run through the app's own screens against a HospitalBackend
 * that is started before and stopped after each test. They cover the profile header, changing the
 * avatar from the gallery or the camera, editing the health record, and the H5 and order rows.
 * Each test logs in through TestSupport when it needs to, opens MainActivity, reaches the
 * PersonalFragment, and follows the intents that get started, feeding results back with
 * receiveResult. The checks read the back-end's stored users and uploaded files through the
 * backend field. mountStorage has to run before any test that makes files for the picture flows.
 */
package com.zy.wenzhen.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.ConsultationOrderActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.MainActivity;
import com.zy.wenzhen.activities.MyOrderActivity;
import com.zy.wenzhen.activities.PersonalRecordActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.fragments.PersonalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.click;
import static com.zy.hospital.patient.TestSupport.grantRequestedPermissions;
import static com.zy.hospital.patient.TestSupport.idle;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.open;
import static com.zy.hospital.patient.TestSupport.personalTab;
import static com.zy.hospital.patient.TestSupport.picture;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.type;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 tab jobs (P): each runs through the app's own screens against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * This is the instance returned by start, kept so the tests can read stored users and uploaded
     * files after the app has written them.
     */
    private HospitalBackend backend;

    @Before
    public void setUp() {
        backend = HospitalBackend.start();
    }

    @After
    public void tearDown() {
        HospitalBackend.stop();
    }

    /** P1: the header shows the user as the server has it now: name, avatar, masked phone, certified badge. */
    @Test
    public void profileHeader() {
        UserInfo cached = login("13800000000");
        // Changing the cached name to a different one proves that the header shows the server's
        // name, 张三, and not the cached one.
        cached.setPatientName("旧名字");
        AccountCache.setUserPreferences(RuntimeEnvironment.getApplication(), cached);
        MainActivity main = open(MainActivity.class, null);
        PersonalFragment personal = personalTab(main);

        waitUntil(() -> texts(personal.getView()).contains("张三"));
        // The expected text keeps the first three and last four digits of 13800000000 and masks
        // the middle four.
        assertTrue(texts(personal.getView()).contains("138****0000"));
        assertTrue(texts(personal.getView()).contains(main.getString(R.string.certified)));
        assertEquals(View.VISIBLE, personal.getView().findViewById(R.id.user_photo_img).getVisibility());
        assertEquals(View.GONE, personal.getView().findViewById(R.id.login_btn).getVisibility());
    }

    /** P2: change the avatar from the gallery: picked, cropped to the avatar file, uploaded and kept by the server. */
    @Test
    public void changeAvatarFromGallery() throws Exception {
        // Storage is mounted before the avatar flow runs, because that flow writes files under
        // external storage.
        mountStorage();
        login("13800000000");
        MainActivity main = open(MainActivity.class, null);
        PersonalFragment personal = personalTab(main);
        personal.getView().findViewById(R.id.user_photo_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Idling lets the dialog's click start the pick intent before the test reads it.
        idle();
        Intent pick = nextStarted(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"));
        // The gallery's answer is a file URI pointing at the picture the test has just written.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = nextStarted(main);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen writes the cut picture where the app asked it to.
        File avatar = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture(avatar);
        // The crop result carries no data, so the app has to read the picture back from the output
        // file it asked for.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);

        waitUntil(() -> "上传成功".equals(lastToast()));
        String url = AccountCache.getUserPreferences(main).getPhotoUrl();
        // The URL comes from the cached user after the upload, so the test checks both that the
        // cache was updated and that the server holds the same bytes as the cropped file.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), backend.file(url));
    }

    /** P2: the camera needs its permissions (a refusal is told); the shot is handed to the crop screen. */
    @Test
    public void avatarFromCameraNeedsPermission() throws Exception {
        mountStorage();
        login("13800000000");
        MainActivity main = open(MainActivity.class, null);
        // This grant answers only the permission request made at startup, so the camera request
        // that follows is still left to be answered.
        grantRequestedPermissions(main);
        PersonalFragment personal = personalTab(main);
        personal.getView().findViewById(R.id.user_photo_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        // Robolectric records a permission request as an activity started for a result, with the
        // requested names in the REQUEST_PERMISSIONS_NAMES extra.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Every requested permission is refused, one result for each name, so the array has the
        // same length as names.
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
        assertEquals("您已拒绝拍照权限，无法使用拍照功能", lastToast());

        personal.getView().findViewById(R.id.user_photo_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // This time a camera permission request must be pending, so the grant is expected to
        // report true.
        assertTrue(grantRequestedPermissions(main));
        Intent capture = nextStarted(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera's answer carries no data, so the app works from the file it told the camera
        // to write.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = nextStarted(main);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen is given the same URI that was passed to the camera as EXTRA_OUTPUT.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    /** P3: the health record loads from the server; a changed blood type and address are saved there. */
    @Test
    public void editHealthRecord() {
        login("13800000000");
        MainActivity main = open(MainActivity.class, null);
        personalTab(main).getView().findViewById(R.id.record_layout).performClick();
        PersonalRecordActivity record = open(PersonalRecordActivity.class, nextStarted(main));
        TextView address = (TextView) record.findViewById(R.id.address_edit);
        // The address field filling in shows that the record has loaded from the server. The ID
        // number is then checked on the same screen.
        waitUntil(() -> "科技路1号".contentEquals(address.getText()));
        assertTrue(texts(record).contains("610113199005120011"));

        click(record, R.id.blood_type_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        idle();
        type(record, R.id.address_edit, "科技路2号");
        click(record, R.id.save_btn);
        // The screen finishes once the save has gone through, so the server fields are only read
        // after that.
        waitUntil(record::isFinishing);
        assertEquals("B", backend.user("13800000000").get("bloodType").getAsString());
        assertEquals("科技路2号", backend.user("13800000000").get("address").getAsString());
        // An unchanged name shows that saving the record did not overwrite fields the user never
        // touched.
        assertEquals("张三", backend.user("13800000000").get("patientName").getAsString());
    }

    /** P4: the H5 rows open WebPageActivity on their pages; logged out, all but the about list ask for a login. */
    @Test
    public void h5Rows() {
        MainActivity main = open(MainActivity.class, null);
        View tab = personalTab(main).getView();
        tab.findViewById(R.id.feedback_layout).performClick();
        // The call row is then tapped logged out and opens the about list without a login.
        nextStarted(main, LoginActivity.class);
        tab.findViewById(R.id.call_layout).performClick();
        assertTrue(nextStarted(main).getStringExtra("startUrl").endsWith("aboutAs/aboutList.html"));

        String token = login("13800000000").getToken();
        // rows and pages are matched by index. Each row has to open the page at the same position,
        // with the login token passed along.
        int[] rows = {R.id.electronic_health_card_layout, R.id.feedback_layout, R.id.relatives_layout};
        String[] pages = {"electronicHealthcardRegistration.html", "suggestions.html", "relatives/relatives.html"};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            Intent page = nextStarted(main, WebPageActivity.class);
            assertTrue(page.getStringExtra("startUrl").endsWith("/html/" + pages[i]));
            assertEquals(token, page.getStringExtra("token"));
        }
    }

    /** P5: the orders hub: a row asks a logged-out user to log in, then opens its list; the vaccine and registration rows their H5 pages. */
    @Test
    public void ordersHub() {
        MainActivity main = open(MainActivity.class, null);
        personalTab(main).getView().findViewById(R.id.my_order_layout).performClick();
        MyOrderActivity hub = open(MyOrderActivity.class, nextStarted(main));
        click(hub, R.id.consult_order_layout);
        Intent loginIntent = nextStarted(hub, LoginActivity.class);

        login("13800000000");
        // The login screen's OK result is sent back to the hub, and the hub then opens the
        // consultation orders it was asked for.
        shadowOf(hub).receiveResult(loginIntent, Activity.RESULT_OK, null);
        nextStarted(hub, ConsultationOrderActivity.class);
        click(hub, R.id.vaccine_appointment_order_layout);
        assertTrue(nextStarted(hub).getStringExtra("startUrl").endsWith("appointment/myOrder1.html"));
        click(hub, R.id.registration_order_layout);
        assertTrue(nextStarted(hub).getStringExtra("startUrl").endsWith("appointment/myOrder.html"));
    }

    /**
     * A phone's shared storage: mounted, with the public picture folders inside it. FileProvider
     * keeps the storage roots it read in a static cache, which outlives a test's folders here.
     */
    private static void mountStorage() throws Exception {
        // Setting the public folders to the storage root puts DCIM, where the gallery picture is
        // written, inside mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is a private static field, so it is reached by reflection, made accessible, and
        // read with a null owner before it is cleared.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
