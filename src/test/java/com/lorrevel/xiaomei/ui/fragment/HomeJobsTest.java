/*
 * Runs the home tab of MainActivity, its banner, pull to refresh, the login cookie and the guide
 * screen against a test server started once for the class. home builds MainActivity and idles two
 * seconds so its first requests land, while tabs and goodsOfTab read the category pager and the
 * goods in each GoodsOfTypeFragment. Models are reset before each test, and tests that need a
 * session log in themselves. Offline runs check that failed requests leave the screen up and that
 * a pull refills it.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.belraria.framework.commonlogic.model.BeeQuery;
import com.desmond.parallaxviewpager.ParallaxPagerAdapter;
import com.lorrevel.BeeFramework.activity.WebViewActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.TestApp;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.userinfo.IUserInfoModelDelegate;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.ui.activity.GuideActivity;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.fragment.book.GoodsOfTypeFragment;
import com.lorrevel.xiaomei.ui.view.dialog.SnackBar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab against the API server stand-in, the network layer's cookie, and a later launch. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.startServer(); // before the Application starts, so its city list request reaches it
    }

    @Before
    public void freshModels() {
        TestApp.freshModels();
    }

    /**
     * setup takes the activity through create, start and resume; the idle lets its first home
     * requests finish.
     */
    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle(2000);
        return main;
    }

    private static ViewPager tabs(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.parallax_view_pager);
    }

    private static List<String> goodsOfTab(MainActivity main, int tab) {
        // The tab's fragment comes from the pager adapter; while its adapter is still null the
        // loop adds nothing, so the helper can be polled from waitFor.
        GoodsOfTypeFragment page = (GoodsOfTypeFragment) ((ParallaxPagerAdapter) tabs(main).getAdapter()).getItem(tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; page.adapter != null && i < page.adapter.getCount(); i++) {
            names.add(((GOODS) page.adapter.getItem(i)).goods_name);
        }
        return names;
    }

    @Test
    public void homeShowsCategoryTabsWithTheirGoodsAndCallsService() {
        MainActivity main = home();
        // two categories, each tab with its own goods
        assertTrue(TestApp.waitFor(() -> tabs(main).getAdapter() != null && tabs(main).getAdapter().getCount() == 3
                && Arrays.asList("深层补水护理", "焕颜美白护理", "眼部舒缓护理").equals(goodsOfTab(main, 0))
                && Arrays.asList("日式光疗美甲", "自然款睫毛嫁接").equals(goodsOfTab(main, 1))
                && TestApp.texts(main.findViewById(R.id.fl_content)).contains("深层补水护理"))); // rows laid out
        assertEquals(Arrays.asList("面部护理", "美甲美睫", "身体SPA"), TestApp.texts(main.findViewById(R.id.parallax_navig_tab)));
        // The city list is requested at startup, so the model should already hold three cities.
        assertTrue(TestApp.waitFor(() -> LogicService.getCityModel().loadSupportCityList().size() == 3)); // loaded at start

        // The top right button opens a confirm dialog; its positive button must start ACTION_CALL
        // with the contact number stripped of dashes, so a number written as 400-1 would dial
        // tel:4001.
        main.findViewById(R.id.top_right_button).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(10);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.contactnumber).replace("-", ""), dial.getDataString());
    }

    @Test
    public void bannerTapOpensItsWebPage() {
        MainActivity main = home();
        AutoScrollViewPager[] pager = new AutoScrollViewPager[1];
        // The banner may not exist yet, so the lookup is repeated in each poll and the one-element
        // array keeps the pager that was found.
        assertTrue(TestApp.waitFor(() -> (pager[0] = (AutoScrollViewPager) main.findViewById(R.id.scroll_pager)) != null
                && pager[0].getAdapter() != null && pager[0].getAdapter().getCount() == 3));
        AutoScrollViewPager banner = pager[0];
        // Jumping without animation to item 1 means the tap opens the second banner's page at
        // page/whitening under the service URL.
        banner.setCurrentItem(1, false);
        banner.performClick();
        Intent web = TestApp.next(main, WebViewActivity.class);
        String url = BeeQuery.serviceUrl() + "page/whitening";
        assertEquals(url, web.getStringExtra("weburl"));
        // The built WebViewActivity must load that same URL into its WebView.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void failedRequestsLeaveHomeUpAndPullToRefreshFillsIt() throws Exception {
        // Only the first load runs offline, so every home request fails: a SnackBar is showing,
        // the activity is not finishing and the pager has no tabs.
        MainActivity main = TestApp.offline(HomeJobsTest::home);
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SnackBar
                && ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(main.isFinishing());
        assertEquals(0, tabs(main).getAdapter().getCount());

        View pull = main.findViewById(R.id.swipe_refresh_widget), strip = main.findViewById(R.id.parallax_navig_tab);
        // The drag starts mid-strip and moves down in 40 pixel steps to 800 below, 21 moves in
        // all, each event timed y milliseconds after t so they stay in order, and the up comes
        // last at y0 plus 900.
        int y0 = strip.getTop() + strip.getHeight() / 2; // a finger on the tab strip pulls down
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int y = y0; y <= y0 + 800; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y0 + 900, MotionEvent.ACTION_UP, 100, y0 + 800, 0));
        assertTrue(((SwipyRefreshLayout) pull).isRefreshing());
        // Robolectric ends no view animation, so hand the layout's end-of-pull call on as it would.
        IndexFragment index = (IndexFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ((HeadPagerFragment) index.getChildFragmentManager().findFragmentByTag("HeadPagerFragment"))
                .onRefresh(SwipyRefreshLayoutDirection.TOP);
        // The server is reachable again, so the refresh fills all three tabs, including the third
        // with its two SPA goods, and the spinner stops.
        assertTrue(TestApp.waitFor(() -> tabs(main).getAdapter().getCount() == 3
                && Arrays.asList("肩颈舒缓SPA", "全身精油SPA").equals(goodsOfTab(main, 2))));
        assertFalse(((SwipyRefreshLayout) pull).isRefreshing());
    }

    /** A main screen once closed is not called back when the user later logs in. */
    @Test
    public void closedHomeIsNotCalledOnLaterLogin() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle(1000); // the home's own first loads land while it is shown
        c.pause().stop().destroy();
        TestApp.login("13800003002");
        TestApp.idle(1000);
        // No log line at all may appear under the AQuery tag through the destroy and the later
        // login.
        assertEquals("no reply handler failed", "[]", ShadowLog.getLogsForTag("AQuery").toString());
    }

    @Test
    public void loginCookieIsSentAndLogoutClearsIt() throws Exception {
        TestApp.login("13800003001");
        // Login stores the XMSESSID cookie in the cookie preferences, and the user info request
        // that needs the session then succeeds.
        assertTrue(cookies().getAll().containsKey("XMSESSID"));
        assertEquals("onGetUserInfoSuccess", userInfo());
        LogicService.getLoginModel().logOut();
        // Logging out clears the stored cookies, which the wait allows to happen later; the same
        // request must then reach the failure callback.
        assertTrue(TestApp.waitFor(() -> cookies().getAll().isEmpty()));
        assertFalse(LogicService.getLoginModel().isLogined());
        assertEquals("onGetUserInfoFaild", userInfo());
    }

    private static android.content.SharedPreferences cookies() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cookie", Context.MODE_PRIVATE);
    }

    /** Asks the server for "me" (which needs the session) and returns the callback it reached. */
    private static String userInfo() {
        String[] called = new String[1];
        LogicService.getUserModel().requestUserInfo((IUserInfoModelDelegate) Proxy.newProxyInstance(
                IUserInfoModelDelegate.class.getClassLoader(), new Class<?>[]{IUserInfoModelDelegate.class},
                (p, m, a) -> called[0] = m.getName()));
        TestApp.waitFor(() -> called[0] != null);
        return called[0];
    }

    @Test
    public void laterLaunchShowsCachedSplashImagesThenMain() {
        // With firstLaunch false, the first guide launch goes straight on to MainActivity while
        // the splash image list is fetched and cached, two images here.
        RuntimeEnvironment.getApplication().getSharedPreferences("mzy", 0).edit().putBoolean("firstLaunch", false).commit();
        GuideActivity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TestApp.next(first, MainActivity.class);
        assertTrue(TestApp.waitFor(() -> LogicService.getApiImgModel().loadApiImgList().size() == 2));

        ActivityController<GuideActivity> shown = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = shown.get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.scroll_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The second launch shows those two cached images; the fragment in fl_content gets their
        // URLs in its image argument list, the second ending in img/splash/2.png.
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.fl_content).getArguments()
                .getStringArrayList("image").get(1).contains("img/splash/2.png"));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(guide.isFinishing());
        // Starting on page 0, the guide pages on by itself to page 1, then finishes and starts
        // MainActivity.
        assertTrue(TestApp.waitFor(guide::isFinishing)); // pages on by itself, leaves after the last
        assertEquals(1, pager.getCurrentItem());
        TestApp.next(guide, MainActivity.class);
        shown.pause().stop().destroy(); // as Android does once it has left

        // a tap on the last page's button leaves at once; the leave still pending then starts nothing
        ActivityController<GuideActivity> tapped = Robolectric.buildActivity(GuideActivity.class).setup();
        View go = tapped.get().findViewById(R.id.btn_gotoMain);
        assertTrue(TestApp.waitFor(go::isShown));
        go.performClick();
        TestApp.next(tapped.get(), MainActivity.class);
        tapped.pause().stop().destroy();
        // After idling past the pending leave, the tapped screen must have recorded no second
        // started activity.
        TestApp.idle(3000);
        assertNull(shadowOf(tapped.get()).getNextStartedActivity());
    }
}
