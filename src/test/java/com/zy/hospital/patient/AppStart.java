package com.zy.hospital.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.zy.hospital.patient.activity.LoadingActivity;
import com.zy.hospital.patient.activity.WelcomeGuideActivity;
import com.zy.wenzhen.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.grantRequestedPermissions;
import static com.zy.hospital.patient.TestSupport.idle;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of launching the app (Robolectric is the host here) and no more.
 * It starts the back-end replacement, launches LoadingActivity from a launcher intent, taps through
 * what a first start shows (consent, permissions, welcome guide) and stops when MainActivity's home
 * tab has loaded. It prints the texts on screen and writes target/start/main.png (the home tab), message.png and personal.png.
 * Run with: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    @After
    public void tearDown() {
        HospitalBackend.stop();
    }

    @Test
    public void start() throws Exception {
        HospitalBackend.start();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LoadingActivity.class.getName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        log("LoadingActivity", loading);

        // First open: the consent dialog. Tap 同意.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        log("consent dialog", consent.getWindow().getDecorView());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The permission request: the user grants it.
        grantRequestedPermissions(loading);

        // Update check against the back end, then the welcome guide is started for a result.
        ShadowActivity loadingShadow = shadowOf(loading);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> {
            started[0] = loadingShadow.getNextStartedActivityForResult();
            return started[0] != null && started[0].intent.getComponent() != null
                    && WelcomeGuideActivity.class.getName().equals(started[0].intent.getComponent().getClassName());
        });
        ShadowActivity.IntentForResult guide = started[0];
        WelcomeGuideActivity welcome = Robolectric.buildActivity(WelcomeGuideActivity.class, guide.intent).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            idle();
            log("welcome page " + (page + 1), welcome);
        }
        welcome.findViewById(R.id.welcome_done_button).performClick();
        loadingShadow.receiveResult(guide.intent, shadowOf(welcome).getResultCode(), shadowOf(welcome).getResultIntent());

        // Startup ends in MainActivity.
        waitUntil(() -> loadingShadow.peekNextStartedActivity() != null);
        Intent main = loadingShadow.getNextStartedActivity();
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        grantRequestedPermissions(mainActivity);
        waitUntil(() -> texts(mainActivity).contains("更多") && texts(mainActivity).size() > 20);
        // The launch ad shows over the home tab on first start: look, then close it.
        View ad = mainActivity.findViewById(com.zy.wenzhen.R.id.adv_layout);
        if (ad.getVisibility() == View.VISIBLE) {
            writePng(mainActivity, new File("target/start/ad.png"));
            mainActivity.findViewById(com.zy.wenzhen.R.id.avd_close_icon).performClick();
        }
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        log("MainActivity", mainActivity);
        writePng(mainActivity, new File("target/start/main.png"));
        // The other two tabs, 消息 and 我的.
        ViewPager tabs = mainActivity.findViewById(com.zy.wenzhen.R.id.vp_main);
        String[] names = {"message", "personal"};
        for (int tab = 1; tab <= 2; tab++) {
            tabs.setCurrentItem(tab, false);
            idle();
            writePng(mainActivity, new File("target/start/" + names[tab - 1] + ".png"));
        }
    }

    private static void log(String title, Activity activity) {
        log(title, activity.getWindow().getDecorView());
    }

    private static void log(String title, View view) {
        System.out.println("== " + title + " ==");
        for (String text : texts(view)) {
            System.out.println("  " + text);
        }
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
