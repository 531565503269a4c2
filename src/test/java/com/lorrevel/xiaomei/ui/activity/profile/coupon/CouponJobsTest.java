/*
 * Exercises the coupon screens under Robolectric, with the shared models reset before each test.
 * Helpers reach into the activity's pager adapter for each CouponListFragment, read COUPON rows
 * from its list adapter, and pull a tab as SwipyRefreshLayout would, waiting for its spinner to
 * stop. Tab 0 holds unused coupons and tab 1 expired ones. The tests check that split, paging that
 * appends without repeats, failed pulls, redeeming a code through the dialog, and the order
 * screen's pick-and-return flow, several of them across a recreate.
 */
package com.lorrevel.xiaomei.ui.activity.profile.coupon;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.TestApp;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.coupon.ICouponListDelegate;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.fragment.CouponListFragment;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon screen from the profile tab, its two tabs, paging and redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    /**
     * Resetting before every test means the isLogined check in openCoupons sees only the current
     * test's login.
     */
    @Before
    public void freshModels() {
        TestApp.freshModels();
    }

    /**
     * Logs in only when no one is logged in, so a test that logged in earlier to seed server data
     * for that mobile keeps its session.
     */
    private static CouponActivity openCoupons(String mobile) throws Exception {
        if (!LogicService.getLoginModel().isLogined()) {
            TestApp.login(mobile);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        return TestApp.openFromProfile(main, R.id.layout_coupon, CouponActivity.class);
    }

    private static CouponListFragment tab(CouponBaseActivity a, int position) {
        // Reads the fragment straight from the adapter's list; after a recreate the entry can be
        // null until the pager rebuilds its pages, which is why waits check it first.
        return a.couponPagerAdapter.couponfragments.get(position);
    }

    private static List<COUPON> coupons(CouponBaseActivity a, int position) {
        ListView list = tab(a, position).xlistview;
        List<COUPON> out = new ArrayList<>();
        // Every adapter item is cast to COUPON, and the result is rebuilt on each call so waitFor
        // polls always see the current rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add((COUPON) list.getAdapter().getItem(i));
        }
        return out;
    }

    /** The coupon names of a tab's rows in list order. */
    private static List<String> rows(CouponBaseActivity a, int position) {
        return coupons(a, position).stream().map(COUPON::getCoupon_name).collect(Collectors.toList());
    }

    private static List<String> shown(CouponBaseActivity a, int position) {
        // The short idle lets pending layout work run before the visible texts of the whole tab
        // are collected.
        TestApp.idle(100);
        return TestApp.texts(tab(a, position).getView());
    }

    @Test
    public void unusedAndExpiredEachOnItsOwnTab() throws Exception {
        CouponActivity a = openCoupons("13800008101");
        assertEquals("[未使用, 已失效]", TestApp.texts(a.findViewById(R.id.tablayout)).toString());
        // Both tabs load separately; the unused tab should end with two coupons and the expired
        // tab with one.
        assertTrue(TestApp.waitFor(() -> rows(a, 0).size() == 2 && rows(a, 1).size() == 1));
        TestApp.idle(500);
        assertEquals("[面部护理券, 新人专享券]", rows(a, 0).toString());
        assertEquals("[体验券]", rows(a, 1).toString());
        List<String> unused = shown(a, 0), expired = shown(a, 1);
        // The joined texts serve as the failure message; 30 and 20 are the unused amounts, and the
        // expired tab must show 10 and its expired label but never the 30 of an unused coupon.
        assertTrue(unused.toString(), unused.contains("30") && unused.contains("20") && unused.contains("指定项目可用"));
        assertTrue(expired.toString(), expired.contains("10") && expired.contains("已过期") && !expired.contains("30"));

        ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());

        // turned: the pages come back from saved state, each with its own kind of coupon
        ActivityController<CouponActivity> c = Robolectric.buildActivity(CouponActivity.class).setup().recreate();
        assertTrue(TestApp.waitFor(() -> tab(c.get(), 0) != null && tab(c.get(), 1) != null && rows(c.get(), 0).size() == 2 && rows(c.get(), 1).size() == 1));
        assertEquals("[体验券]", rows(c.get(), 1).toString());
    }

    /** Pulls a tab down or up as SwipyRefreshLayout does (spinner on, listener called) and waits for the spinner to end. */
    private static void pull(CouponBaseActivity a, int position, SwipyRefreshLayoutDirection direction) {
        // The fragment's root view is the SwipyRefreshLayout; the spinner is switched on before
        // the listener runs, as the layout does, so the fragment's end-of-load code has a spinner
        // to stop.
        SwipyRefreshLayout layout = (SwipyRefreshLayout) tab(a, position).getView();
        layout.setRefreshing(true);
        tab(a, position).onRefresh(direction);
        // The wait ends when the spinner stops, whether the load succeeded or failed.
        assertTrue(TestApp.waitFor(() -> !layout.isRefreshing()));
    }

    @Test
    public void nextPageAppendsWithoutRepeatingRowsWhicheverTabAnsweredLast() throws Exception {
        TestApp.login("13800008102");
        // Logging in first makes openCoupons skip its own login; as the asserts below show, this
        // leaves the unused list at 100 rows on its first page and 103 in all.
        TestApp.server.issueCoupons("13800008102", 4, 101);
        CouponActivity a = openCoupons("13800008102");
        assertTrue(TestApp.waitFor(() -> rows(a, 0).size() == 100 && rows(a, 1).size() == 1));
        boolean[] failed = new boolean[1];
        // The page request made while offline must reach the failure callback before the bottom
        // pull below.
        TestApp.offline(() -> LogicService.getCouponModel().getMoreCoupon(1, new ICouponListDelegate() {
            public void onGetCouponSucess(Boolean hasmore) {
            }

            public void onGetCouponFailed(String errmsg, int errcode) {
                failed[0] = true;
            }
        }));
        assertTrue(TestApp.waitFor(() -> failed[0]));
        pull(a, 0, SwipyRefreshLayoutDirection.BOTTOM); // asks for the page that failed
        // 103 is the first page of 100 plus the three remaining unused coupons.
        assertEquals(103, rows(a, 0).size());
        // The loop runs with last at 1 and then 0: each pass refreshes one tab from the top and
        // then pages tab 0, so whichever tab answered last, paging must still append exactly the
        // last three rows, checked by 103 distinct coupon ids.
        for (int last = 1; last >= 0; last--) {
            pull(a, last, SwipyRefreshLayoutDirection.TOP);
            pull(a, 0, SwipyRefreshLayoutDirection.BOTTOM);
            List<String> names = rows(a, 0);
            assertEquals(103, names.size());
            assertEquals(103, coupons(a, 0).stream().map(COUPON::getCoupon_id).distinct().count());
            assertEquals("[兑换码专享券, 面部护理券, 新人专享券]", names.subList(100, 103).toString());
            assertEquals("[体验券]", rows(a, 1).toString());
        }
        // A bottom pull past the last page must show the no-more-data toast and leave the 103 rows
        // untouched.
        pull(a, 0, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(103, rows(a, 0).size());
    }

    /** With the server out of reach, a pull down and a pull up each stop their spinner and show a message. */
    @Test
    public void failedPullsStopTheirSpinnerWithAMessage() throws Exception {
        CouponActivity a = openCoupons("13800008106");
        assertTrue(TestApp.waitFor(() -> rows(a, 0).size() == 2));
        TestApp.offline(() -> {
            for (SwipyRefreshLayoutDirection direction : new SwipyRefreshLayoutDirection[]{SwipyRefreshLayoutDirection.TOP, SwipyRefreshLayoutDirection.BOTTOM}) {
                // Clearing the toasts before each direction makes the count cover only that pull,
                // which must show exactly one message.
                ShadowToast.reset();
                pull(a, 0, direction);
                assertEquals(1, ShadowToast.shownToastCount());
            }
        });
    }

    /**
     * Opens the redeem dialog from the title bar's right button, types the code into its first
     * EditText and confirms; the dialog must have closed after a short idle, whether the code was
     * accepted or not.
     */
    private static void redeem(CouponBaseActivity a, String code) {
        a.findViewById(R.id.txt_right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText box = TestApp.find(dialog.getWindow().getDecorView(), EditText.class);
        box.setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void redeemedCodeIsListedOnUnusedTab() throws Exception {
        CouponActivity a = openCoupons("13800008103");
        assertTrue(TestApp.waitFor(() -> rows(a, 0).size() == 2 && rows(a, 1).size() == 1));
        redeem(a, "XIAOMEI50");
        assertTrue(TestApp.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast())));
        // A pull down reloads the unused tab so the redeemed coupon, worth 50, appears first,
        // while the expired tab stays unchanged.
        pull(a, 0, SwipyRefreshLayoutDirection.TOP);
        assertEquals("兑换码专享券", rows(a, 0).get(0));
        assertTrue(shown(a, 0).contains("50"));
        assertEquals("[体验券]", rows(a, 1).toString());
    }

    @Test
    public void wrongCodeShowsServersMessage() throws Exception {
        CouponActivity a = openCoupons("13800008104");
        redeem(a, "NOSUCHCODE");
        // The toast text must equal the message the server sends for an unknown code.
        assertTrue(TestApp.waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void orderScreenListsCouponsForCartGoodsAndTapReturnsOne() throws Exception {
        TestApp.login("13800008105");
        // The cart's goods id decides which coupons apply; the order screen is built directly
        // rather than from the profile tab.
        LogicService.getShoppingCart().setGoodsId(202);
        ActivityController<CouponOrderCanUseActivity> c = Robolectric.buildActivity(CouponOrderCanUseActivity.class).setup();
        CouponOrderCanUseActivity a = c.get();
        // A set item click listener on tab 0 shows the order screen has wired up picking, so the
        // wait uses it as the sign the page is ready.
        assertTrue(TestApp.waitFor(() -> tab(a, 0).xlistview.getOnItemClickListener() != null && rows(a, 1).size() == 1));
        // Of the user's two unused coupons, only one is listed for goods 202.
        assertEquals("[新人专享券]", rows(a, 0).toString());
        assertEquals("[体验券]", rows(a, 1).toString());
        // turned: the pager brings its pages back from saved state, and the list fills again
        c.recreate();
        CouponOrderCanUseActivity turned = c.get();
        assertTrue(TestApp.waitFor(() -> tab(turned, 0) != null && tab(turned, 0).xlistview.getOnItemClickListener() != null));
        assertEquals("[新人专享券]", rows(turned, 0).toString());
        ListView list = tab(turned, 0).xlistview;
        // A click with a real row view at position 0 must finish the screen with RESULT_OK and a
        // coupon extra whose amount is the string 20.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(turned.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
        COUPON picked = (COUPON) shadowOf(turned).getResultIntent().getSerializableExtra("coupon");
        assertEquals("新人专享券", picked.getCoupon_name());
        assertEquals("20", picked.getCoupon_amount());
    }
}
