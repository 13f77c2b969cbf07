/*
 * Tests MainActivity's home tab under Robolectric against a HospitalBackend that is started before
 * each test. A city is stored in LocationCache with a fresh time stamp, so the home loads for that
 * city. openHome builds the activity, grants its permissions and waits until the menu grid, a
 * banner with more than one page and the news tabs are all showing. Tests then click views and
 * check the intents started or the back end's menuClicks and readLogs tables. The helpers find a
 * menu cell by its label, select a news tab and wait for its fragment, and fake a pull-to-refresh
 * through the layout's private listener.
 */
package com.zy.wenzhen.jobs;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.hospital.patient.TestSupport;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.ChildHealthManualActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.MainActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.activities.WebViewActivity;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.fragments.HealthNewsFragment;
import com.zy.wenzhen.views.AdvTextSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab jobs (H): MainActivity's HomeFragment against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Application context used for the LocationCache entries and for resolving deep-link intents
     * with the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HospitalBackend backend;

    @Before
    public void setUp() {
        // The handle is kept so tests can read the back end's tables.
        backend = HospitalBackend.start();
        // What the start leaves behind: the chosen city, located just now.
        LocationCache.setLocation(app, 610100, "西安市");
        LocationCache.setLocationLastTime(app, System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        HospitalBackend.stop();
    }

    /**
     * H1: banner, headline ticker, service menus and news tabs load; a pull reloads them for the
     * city now chosen.
     */
    @Test
    public void homeShowsBannerHeadlinesMenusAndNewsTabs() {
        MainActivity main = openHome();
        ViewPager banner = main.findViewById(R.id.view_pager);
        TextView ticker = (TextView) ((AdvTextSwitcher) main.findViewById(R.id.advTextSwitcher)).getCurrentView();
        // The back end provides two banner pages.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("冬季流感高发，这些预防要点请收好", ticker.getText().toString());
        List<String> menus = texts(main.findViewById(R.id.app_menu_layout_view));
        assertEquals("在线问诊", menus.get(0));
        // The menus depend on the city: under the city from setUp one menu is present and the
        // other missing, and the check is reversed after the city changes below.
        assertTrue(menus.contains("健康头条") && !menus.contains("疫苗预约") && menus.contains("更多"));
        assertTrue(texts(main.findViewById(R.id.tab_layout)).containsAll(Arrays.asList("健康资讯", "养生知识", "疾病预防")));
        // Clicking the first banner page opens WebViewActivity with a URL under the local back
        // end's H5 path.
        banner.getChildAt(0).performClick();
        Intent bannerPage = nextStarted(main, WebViewActivity.class);
        assertTrue(bannerPage.getStringExtra("WEB_URL").startsWith("http://127.0.0.1:18090/bm/h5/"));

        // Changes the cached city without rebuilding the screen; the pull below has to pick up the
        // new city.
        LocationCache.setLocation(app, 610400, "咸阳市");
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        pull(refresh);
        // Waits for the refresh to end and for the new city's menu to appear.
        waitUntil(() -> !refresh.isRefreshing() && texts(main.findViewById(R.id.app_menu_layout_view)).contains("疫苗预约"));
        assertFalse(texts(main.findViewById(R.id.app_menu_layout_view)).contains("健康头条"));
    }

    /**
     * H2: a menu behind the login gate asks for login; logged in, a deep link reaches its screen and
     * the click is counted; 更多 needs no login; an unverified user's authentication link opens the
     * real-name page.
     */
    @Test
    public void serviceMenuOpensDeepLinkOrPageBehindLoginGate() {
        MainActivity main = openHome();
        ShadowActivity shadow = shadowOf(main);
        // While logged out, a gated menu starts LoginActivity for a result instead of its own
        // screen.
        menu(main, "儿童健康手册").performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // 更多 opens its page without a login and passes the cached city code, which is 610100 from
        // setUp.
        menu(main, "更多").performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals("file:///android_asset/widget/html/myallAplication.html", more.getStringExtra("startUrl"));
        assertEquals(610100, more.getIntExtra("code", 0));

        // The login happens while the screen stays open; the next click on the same menu is no
        // longer gated.
        TestSupport.login("13800000000");
        menu(main, "儿童健康手册").performClick();
        Intent link = shadow.getNextStartedActivity();
        // The menu starts a custom-scheme URI; resolving that intent through the package manager
        // checks that it reaches ChildHealthManualActivity.
        assertEquals(Uri.parse("zypatient://childHealthManual"), link.getData());
        assertEquals(ChildHealthManualActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The click is recorded asynchronously, so the test waits for a single row in menuClicks
        // and then checks the menu uid and the user id stored in it.
        waitUntil(() -> backend.table("menuClicks").size() == 1);
        JsonElement click = backend.table("menuClicks").get(0);
        assertEquals(6, click.getAsJsonObject().get("menuUid").getAsInt());
        assertEquals(1, click.getAsJsonObject().get("userId").getAsInt());

        // A second phone number logs in a different user, the unverified one, whose real-name menu
        // opens the authorization page.
        TestSupport.login("13900000000");
        menu(main, "实名认证").performClick();
        assertEquals("file:///android_asset/widget/html/authorizationToConfirm.html",
                shadow.getNextStartedActivity().getStringExtra("startUrl"));
    }

    /** H3: the three home tiles open their H5 pages once logged in; logged out they ask for login. */
    @Test
    public void homeTilesOpenTheirPagesBehindLoginGate() {
        MainActivity main = openHome();
        ShadowActivity shadow = shadowOf(main);
        // While logged out, the first tile starts LoginActivity for a result.
        main.findViewById(R.id.main_menu_layout_registration).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        TestSupport.login("13800000000");
        // tiles and pages are parallel arrays: tile k must open pages[k] under the asset html
        // folder.
        int[] tiles = {R.id.main_menu_layout_registration, R.id.main_menu_layout_hospital, R.id.main_menu_layout_health_card};
        String[] pages = {"appointment/appoinmentIdentick.html", "zhenjianzhifu/selectHospital.html",
                "electronicHealthcardRegistration.html"};
        for (int k = 0; k < tiles.length; k++) {
            main.findViewById(tiles[k]).performClick();
            Intent page = nextStarted(main, WebPageActivity.class);
            assertEquals("file:///android_asset/widget/html/" + pages[k], page.getStringExtra("startUrl"));
            // Each page receives a non-empty token from the login above.
            assertFalse(page.getStringExtra("token").isEmpty());
        }
    }

    /**
     * H4: the first news tab lists page 1, the next page follows on scroll, and a read opens the
     * article and is logged.
     */
    @Test
    public void healthNewsPagesAndReadIsLogged() {
        TestSupport.login("13800000000");
        MainActivity main = openHome();
        HealthNewsFragment news = newsFragment(main, 0);
        RecyclerView list = ((SuperRecyclerView) news.getView().findViewById(R.id.recyclerView)).getRecyclerView();
        // The first page holds 10 items.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Calls the load-more callback directly, as a scroll near the end of the list would; the
        // list must then grow to 12 items.
        news.onMoreAsked(10, 1, 9);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        // Scrolls back to the top and waits until row 0 has a view holder, so its item view can be
        // clicked.
        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = nextStarted(main, WebViewActivity.class);
        // The article URL ends with the clicked item's uid.
        assertEquals("http://127.0.0.1:18090/bm/h5/news?uid=1", article.getStringExtra("WEB_URL"));
        // The read is logged asynchronously; the test waits for one readLogs row and then checks
        // the reader it records.
        waitUntil(() -> backend.table("readLogs").size() == 1);
        assertEquals("张三", backend.table("readLogs").get(0).getAsJsonObject().get("readuser").getAsString());
    }

    private MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.grantRequestedPermissions(main);
        // The home counts as ready when the menu grid includes 更多, the banner has more than one
        // page and the tab layout shows some text.
        waitUntil(() -> texts(main.findViewById(R.id.app_menu_layout_view)).contains("更多")
                && ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount() > 1
                && !texts(main.findViewById(R.id.tab_layout)).isEmpty());
        return main;
    }

    /** The clickable cell of the home service menu that shows this name. */
    private static View menu(MainActivity main, String name) {
        // The grid holds rows, and each row is a ViewGroup of cells; a cell's text_view label is
        // compared exactly with the name, and the first cell that matches is returned.
        ViewGroup grid = main.findViewById(R.id.app_menu_layout_view);
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup line = (ViewGroup) grid.getChildAt(row);
            for (int k = 0; k < line.getChildCount(); k++) {
                View cell = line.getChildAt(k);
                if (name.equals(((TextView) cell.findViewById(R.id.text_view)).getText().toString())) {
                    return cell;
                }
            }
        }
        // No cell with that label exists, so the test fails here.
        throw new AssertionError("no menu " + name);
    }

    private static HealthNewsFragment newsFragment(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.tab_view_pager)).setCurrentItem(tab);
        // A one-element array carries the match out of the lambda; if several fragments match, the
        // last one seen is kept.
        HealthNewsFragment[] found = new HealthNewsFragment[1];
        waitUntil(() -> {
            for (Fragment home : main.getSupportFragmentManager().getFragments()) {
                for (Fragment f : home.getChildFragmentManager().getFragments()) {
                    if (f instanceof HealthNewsFragment && f.getView() != null
                            && f.getArguments().getInt("uid") == tab + 1) {
                        found[0] = (HealthNewsFragment) f;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The user's pull: the layout turns to refreshing and tells its listener, as a drag does. */
    private static void pull(SwipeRefreshLayout layout) {
        try {
            // Reads the private mListener field by reflection, because the layout has no public
            // way to fire its listener.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Sets the refreshing state before onRefresh runs, so the layout is already refreshing
            // while the listener works, as it is after a drag.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test.
            throw new AssertionError(e);
        }
    }
}
