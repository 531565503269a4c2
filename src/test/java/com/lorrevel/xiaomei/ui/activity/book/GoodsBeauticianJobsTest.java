/*
 * Drives the goods detail, the beauticians tab with its search, the beautician detail and the
 * promotion web page, each from the screen that opens it, against the in-process API server. Each
 * test starts with fresh model singletons and a running server. The helpers open the home tab and
 * tap a goods row to get the same intent a user would send. They then build the detail from that
 * intent and wait until its header price is filled. Flows that need an account log in through
 * TestApp first. Every wait goes through TestApp.waitFor, which runs the main looper until a
 * condition holds or ten seconds pass.
 */
package com.lorrevel.xiaomei.ui.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.belraria.framework.commonlogic.model.BeeQuery;
import com.lorrevel.BeeFramework.activity.WebViewActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.TestApp;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.protocol.COMMENT;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.activity.login.LoginActivity;
import com.lorrevel.xiaomei.ui.fragment.BeauticianListFragment;
import com.lorrevel.xiaomei.ui.fragment.IndexFragment;
import com.lorrevel.xiaomei.ui.fragment.book.BeauticianDetailGoodsFragment;
import com.lorrevel.xiaomei.ui.fragment.book.BeauticianDetailRatingFragment;
import com.lorrevel.xiaomei.ui.fragment.book.GoodsOfTypeFragment;
import com.lorrevel.xiaomei.ui.view.HeadPager.HeadPagerScrollView;
import com.lorrevel.xiaomei.ui.view.listitem.BeauticianItemView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail, the beauticians tab and search, beautician detail and the promotion page, each from its start against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBeauticianJobsTest {

    @Before
    public void fresh() throws Exception {
        // Models are dropped before the server starts, so no singleton keeps a listener or an
        // application from an earlier test.
        TestApp.freshModels();
        TestApp.startServer();
    }

    /** A home goods row opens its detail with prices, sold count, page and two comments; book asks a guest to log in. */
    @Test
    public void goodsRowOpensDetailWithPricesAndComments() {
        // The intent comes from tapping a real row, so the detail is built with whatever extras
        // the home list puts in it.
        Intent row = goodsRow(101);
        GoodsDetailActivity detail = goodsDetail(row);
        List<String> texts = TestApp.texts(detail.getWindow().getDecorView());
        // Price, market price and sold count are checked as the header formats them, for example a
        // one-decimal price after the currency sign.
        assertTrue(texts.contains("¥ 168.0"));
        assertTrue(texts.contains("市场价: 298"));
        assertTrue(texts.contains("销量 326"));
        // Comments arrive in a reply of their own after the header, so the test waits for one of
        // them before reading the rest.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(detail.getWindow().getDecorView()).contains("补水效果明显，下次还约。")));
        texts = TestApp.texts(detail.getWindow().getDecorView());
        assertTrue(texts.contains("手法很专业，皮肤水水的。"));
        assertTrue(texts.contains("评价(2)"));
        WebView desc = (WebView) detail.findViewById(R.id.vebview);
        // The description page URL is the service base followed by goods/desc/ and the goods id.
        assertEquals(BeeQuery.serviceUrl() + "goods/desc/101", shadowOf(desc).getLastLoadedUrl());
        detail.findViewById(R.id.btnbook).performClick();
        // With no login, book starts the login screen instead of the order.
        TestApp.next(detail, LoginActivity.class);
    }

    /** Favourite added and removed, each kept after reopening; book opens the order when logged in. */
    @Test
    public void favouriteIsKeptAfterReopeningAndBookOpensTheOrder() throws Exception {
        // Favourites and booking need an account, so this test logs in before the row is opened.
        TestApp.login("13800004401");
        Intent row = goodsRow(101);
        GoodsDetailActivity detail = goodsDetail(row);
        // Before the tap the header shows the plain favourite label; after an add it shows the
        // added label.
        assertTrue(TestApp.texts(detail.mHeaderView).contains("收藏"));
        detail.mHeaderView.tvCollect.performClick();
        // Success is judged by the goods detail the model stores, which is updated when the server
        // answers the tap.
        assertTrue(TestApp.waitFor(() -> LogicService.getBeauticianModel().loadGoodsDetail(101).is_fav));
        detail.finish();
        // A new detail built from the same intent shows the state the model now holds, so the add
        // must have been kept.
        GoodsDetailActivity again = goodsDetail(row);
        assertTrue(TestApp.texts(again.mHeaderView).contains("已收藏"));
        again.mHeaderView.tvCollect.performClick();
        assertTrue(TestApp.waitFor(() -> !LogicService.getBeauticianModel().loadGoodsDetail(101).is_fav));
        // A third detail shows the plain label again, so the removal was kept as well.
        assertTrue(TestApp.texts(goodsDetail(row).mHeaderView).contains("收藏"));

        // Book is tapped on the second detail, which is still open; with a login it starts the
        // order screen.
        again.findViewById(R.id.btnbook).performClick();
        Intent book = TestApp.next(again, CreateOrderActivity.class);
        assertEquals(101, ((GOODS) book.getSerializableExtra("GOODS")).goods_id);
        // The order screen gets the goods in its extras, and the shopping cart already holds the
        // goods id.
        assertEquals(101, LogicService.getShoppingCart().getGoodsId());
    }

    /** A guest's favourite tap asks for login; back on the same detail after logging in, the tap adds it. */
    @Test
    public void favouriteAfterLoggingInFromTheDetail() throws Exception {
        // The controller is kept so the same screen can be paused and resumed around the login, as
        // when the login screen comes in front and goes away.
        ActivityController<GoodsDetailActivity> c = Robolectric.buildActivity(GoodsDetailActivity.class, goodsRow(102)).setup();
        GoodsDetailActivity detail = c.get();
        // Waits for the price so the detail is loaded before the favourite tap.
        assertTrue(TestApp.waitFor(() -> detail.mHeaderView.tvGoodsPrice.length() > 0));
        detail.mHeaderView.tvCollect.performClick();
        TestApp.next(detail, LoginActivity.class);
        c.pause();
        // Login happens while the detail is paused, as it would while the login screen is in
        // front.
        TestApp.login("13800004403");
        c.resume();
        detail.mHeaderView.tvCollect.performClick();
        // Once logged in, the same tap starts no screen.
        assertNull(next(detail));
        // Half a second lets the favourite reply arrive. A fresh detail for the same intent must
        // then show the added label.
        TestApp.idle(500);
        assertTrue(TestApp.texts(goodsDetail(c.getIntent()).mHeaderView).contains("已收藏"));
    }

    /** The header pager taken out, put back and taken out again (a reused view) lets its height receiver go each time; one never shown holds none. */
    @Test
    public void headerPagerTakenOutAndPutBackKeepsItsReceiverOnlyWhileShown() {
        GoodsDetailActivity detail = goodsDetail(goodsRow(101));
        // Receiver count with the pager attached, taken as the base for the checks below.
        int receivers = shadowOf(detail.getApplication()).getRegisteredReceivers().size();
        HeadPagerScrollView pager = detail.mScrollTabPagerView;
        ViewGroup parent = (ViewGroup) pager.getParent();
        parent.removeView(pager);
        parent.addView(pager);
        // Detaching and reattaching the same view must leave the count as it was: one receiver let
        // go and one registered again.
        assertEquals(receivers, shadowOf(detail.getApplication()).getRegisteredReceivers().size());
        parent.removeView(pager);
        new HeadPagerScrollView(detail);
        // After the second removal there is one receiver fewer, and a pager that is built but
        // never attached adds none.
        assertEquals(receivers - 1, shadowOf(detail.getApplication()).getRegisteredReceivers().size());
    }

    /** 22 beauticians in the chosen city, nearest first: page one holds 20, a pull up adds the other two, a pull down starts over. */
    @Test
    public void beauticiansTabListsThoseNearTheAddressAndLoadsTheNextPage() {
        // Beauticians are spread east in steps of 0.01 degrees of longitude. At latitude 23.02
        // such a step is about 1.0 km, the distance the first row shows. The two-digit numbering
        // keeps the names in the same order as the distance.
        for (int i = 1; i <= 22; i++) {
            TestApp.server.addBeautician(1001, String.format("佛山%02d号", i), "佛山市", 113.12 + i * 0.01, 23.02);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // the tab's own first request (the located city) answers before the chosen city's, not over it
        assertTrue(TestApp.waitFor(() -> main.beauticianLocationFragment.adapter.getCount() > 0));
        // A picked address in the same city, at the point the beauticians are spread east from.
        ADDRESS foshan = new ADDRESS();
        foshan.province = "广东省";
        foshan.city = "佛山市";
        foshan.district = "禅城区";
        foshan.address = "广东省佛山市禅城区祖庙路1号";
        foshan.gate = "祖庙路1号";
        foshan.jingdu = 113.12;
        foshan.weidu = 23.02;
        // Handed to the home fragment as if the address picker had returned it with RESULT_OK.
        TestApp.fragment(main, IndexFragment.class)
                .onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("ADDRESS", foshan));
        main.findViewById(R.id.toolbar_tabone_layout).performClick();
        BeauticianListFragment tab = main.beauticianLocationFragment;
        // The first page holds 20 of the 22 beauticians.
        assertTrue(TestApp.waitFor(() -> tab.adapter.getCount() == 20));
        TestApp.idle(100);
        List<String> texts = TestApp.texts(tab.xListView);
        assertEquals("佛山01号", ((BEAUTICIAN) tab.adapter.getItem(0)).nickname);
        // Distance and job count are shown with a leading space, for example " 1.0km".
        assertTrue(texts.contains(" 1.0km"));
        assertTrue(texts.contains(" 接单520次"));
        // A bottom refresh asks for the next page and appends the last two, with the 22nd at the
        // end.
        tab.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertTrue(TestApp.waitFor(() -> tab.adapter.getCount() == 22));
        assertEquals("佛山22号", ((BEAUTICIAN) tab.adapter.getItem(21)).nickname);
        // A top refresh starts over from the first page, so the count drops back to 20.
        tab.onRefresh(SwipyRefreshLayoutDirection.TOP);
        assertTrue(TestApp.waitFor(() -> tab.adapter.getCount() == 20));
    }

    /** The search icon opens the search list, which finds one beautician by part of her name. */
    @Test
    public void searchByNameListsOnlyTheMatch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.toolbar_tabone_layout).performClick();
        TestApp.idle(300);
        main.beauticianLocationFragment.getView().findViewById(R.id.iv_search).performClick();
        // The search icon must mark its intent with the search type. The same intent is then used
        // to build the list screen.
        Intent search = next(main);
        assertEquals("search", search.getStringExtra("beautician_type"));
        BeauticianListActivity list = Robolectric.buildActivity(BeauticianListActivity.class, search).setup().get();
        // The list lives in a fragment, whose adapter holds the results checked below.
        BeauticianListFragment fragment = TestApp.fragment(list, BeauticianListFragment.class);
        ((EditText) list.findViewById(R.id.et_search)).setText("晓婷");
        list.findViewById(R.id.btn_search).performClick();
        // Part of a name matches exactly one beautician, uid 1002.
        assertTrue(TestApp.waitFor(() -> fragment.adapter.getCount() == 1));
        assertEquals(1002, ((BEAUTICIAN) fragment.adapter.getItem(0)).uid);
        LogicService.getBeauticianModel().searchBeauty(fragment, "王美丽"); // the model's search sends the name in its URL
        // A second search replaces the single result with uid 1001 instead of adding to it.
        assertTrue(TestApp.waitFor(() -> fragment.adapter.getCount() == 1 && ((BEAUTICIAN) fragment.adapter.getItem(0)).uid == 1001));
    }

    /** A beautician row opens the detail (header, services, ratings, favourite); a service opens its goods; back clears the cart; an id-only row works too. */
    @Test
    public void beauticianDetailListsServicesAndOneOpensItsGoods() throws Exception {
        TestApp.login("13800004402");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.toolbar_tabone_layout).performClick();
        BeauticianListFragment tab = main.beauticianLocationFragment;
        // With a login the tab lists four beauticians. The row for uid 1001 is looked up rather
        // than assumed to be at a fixed position.
        assertTrue(TestApp.waitFor(() -> tab.adapter.getCount() == 4));
        int row = 0;
        while (((BEAUTICIAN) tab.adapter.getItem(row)).uid != 1001) {
            row++;
        }
        // The row index is passed as both position and id, with no view.
        tab.xListView.performItemClick(null, row, row);
        BeauticianDetailActivity detail = Robolectric.buildActivity(BeauticianDetailActivity.class, next(main)).setup().get();
        BeauticianDetailGoodsFragment services = TestApp.fragment(detail, BeauticianDetailGoodsFragment.class);
        // the ratings tab is filled by a reply of its own
        assertTrue(TestApp.waitFor(() -> services.adapter.getCount() == 4
                && TestApp.texts(detail.getWindow().getDecorView()).contains("手法很专业，皮肤水水的。")));
        TestApp.idle(300);
        List<String> texts = TestApp.texts(detail.getWindow().getDecorView());
        assertTrue(texts.contains("王美丽"));
        assertTrue(texts.contains("焕颜美白护理"));
        assertTrue(texts.contains("手法很专业，皮肤水水的。"));

        detail.mHeaderView.tvCollect.performClick();
        // The favourite tap is judged by the beautician detail the model stores.
        assertTrue(TestApp.waitFor(() -> LogicService.getBeauticianModel().loadBeautyDetail(1001).is_fav));
        int goods = 0;
        while (((GOODS) services.adapter.getItem(goods)).goods_id != 102) {
            goods++;
        }
        ListView list = (ListView) services.getView().findViewById(R.id.fragment_content);
        // Uses the adapter index plus one, because the list shows a header row at position 0.
        list.performItemClick(null, goods + 1, goods + 1);
        Intent open = next(detail);
        assertEquals(102, ((GOODS) open.getSerializableExtra(BundleConst.KEY_GOODS)).goods_id);
        // Opening a service from her page must put her id in the shopping cart.
        assertEquals(1001, LogicService.getShoppingCart().getBeauticianId());
        GoodsDetailActivity goodsDetail = goodsDetail(open);
        assertTrue(TestApp.texts(goodsDetail.mHeaderView).contains("焕颜美白护理"));
        // the goods' own ratings load; hers stay on her ratings tab
        assertTrue(TestApp.waitFor(() -> TestApp.texts(goodsDetail.getWindow().getDecorView()).contains("准时上门，服务细致。")));
        // Her ratings tab must still hold only her own comment, so the goods' comments must not
        // spill into it. Items that are not COMMENTs, such as the header and footer, are skipped.
        ListView ratings = (ListView) TestApp.fragment(detail, BeauticianDetailRatingFragment.class)
                .getView().findViewById(R.id.fragment_content);
        List<String> rated = new ArrayList<>();
        for (int i = 0; i < ratings.getCount(); i++) {
            if (ratings.getItemAtPosition(i) instanceof COMMENT) {
                rated.add(((COMMENT) ratings.getItemAtPosition(i)).getContent());
            }
        }
        assertEquals(Collections.singletonList("手法很专业，皮肤水水的。"), rated);
        // The title bar's back button must clear the cart's beautician and finish the page.
        detail.findViewById(R.id.top_left_layout).performClick();
        assertEquals(0, LogicService.getShoppingCart().getBeauticianId());
        assertTrue(detail.isFinishing());

        // A row inflated by hand and given only the model's stored beautician. Its click sends
        // just the id, with no beautician extra, and the detail built from it must still fetch and
        // show her name.
        BeauticianItemView itemRow = (BeauticianItemView) LayoutInflater.from(main).inflate(R.layout.listitem_beautician_detail_activity, null);
        itemRow.setBeautician(LogicService.getBeauticianModel().loadBeautyDetail(1001));
        itemRow.performClick();
        Intent byId = next(main);
        assertFalse(byId.hasExtra(BundleConst.KEY_BEAUTICIAN));
        BeauticianDetailActivity item = Robolectric.buildActivity(BeauticianDetailActivity.class, byId).setup().get();
        TestApp.idle(300);
        assertTrue(TestApp.texts(item.mHeaderView).contains("王美丽"));
    }

    /** The promotion link opens its page under the default title; a sent title is shown instead. */
    @Test
    public void webScreenLoadsItsUrlWithItsTitle() {
        GoodsDetailActivity detail = goodsDetail(goodsRow(102));
        // The promotion row starts the web screen with no title extra, so the default title shows.
        detail.findViewById(R.id.ll_activity_intro).performClick();
        Intent web = TestApp.next(detail, WebViewActivity.class);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(BeeQuery.serviceUrl() + "page/discount", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("详情", TestApp.text(page, R.id.belraria_top_text));
        // Copying the intent keeps the URL and adds a title, which replaces the default.
        WebViewActivity titled = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(web).putExtra("webtitle", "优惠活动")).setup().get();
        assertEquals("优惠活动", TestApp.text(titled, R.id.belraria_top_text));
    }

    /** Error path: the server no longer has the goods; the screen stays, its progress gone, with the server message. */
    @Test
    public void failedDetailRequestLeavesTheScreenWithItsMessage() {
        // Goods id 999 is not on the server, so the detail request fails and the server's message
        // is shown as a toast.
        GOODS gone = new GOODS();
        gone.goods_id = 999;
        gone.goods_name = "已下架项目";
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra(BundleConst.KEY_GOODS, gone)).setup().get();
        assertTrue(TestApp.waitFor(() -> "服务项目不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The failure leaves the screen open and closes its progress dialog.
        assertFalse(detail.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A detail closed before its comments arrive leaves the app up. */
    @Test
    public void detailClosedBeforeItsCommentsArriveLeavesTheAppUp() {
        Intent row = goodsRow(101);
        // Setup through destroy all run inside the block, so every reply arrives after the page is
        // destroyed.
        synchronized (TestApp.server) { // the server answers only once the page is gone
            Robolectric.buildActivity(GoodsDetailActivity.class, row).setup().pause().stop().destroy();
        }
        // The comment reply still reaches the model, which then holds both comments.
        assertTrue(TestApp.waitFor(() -> LogicService.getCommentModel().loadGoodsCommentList(101).size() == 2));
        TestApp.idle(100);
        // Any error logged under the AQuery tag would mean a reply handler failed on the destroyed
        // page.
        assertEquals("no reply handler failed", "[]", ShadowLog.getLogsForTag("AQuery").toString());
    }

    /** Opens the home tab and taps the goods row with this id; returns the intent the row sent. */
    private static Intent goodsRow(int goodsId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // A one-element array lets the lambda keep the fragment it finds. The tab counts as ready
        // once its adapter holds three goods.
        GoodsOfTypeFragment[] tabs = new GoodsOfTypeFragment[1];
        assertTrue(TestApp.waitFor(() -> (tabs[0] = TestApp.fragment(main, GoodsOfTypeFragment.class)) != null
                && tabs[0].adapter != null && tabs[0].adapter.getCount() == 3));
        GoodsOfTypeFragment tab = tabs[0];
        int i = 0;
        // Walks the adapter to the row with this id.
        while (((GOODS) tab.adapter.getItem(i)).goods_id != goodsId) {
            i++;
        }
        ((ListView) tab.getView().findViewById(R.id.fragment_content)).performItemClick(null, i + 1, i + 1);
        // Returns the intent the row started, so a detail can be built from it.
        return next(main);
    }

    /** Builds the goods detail for the intent and waits for its header. */
    private static GoodsDetailActivity goodsDetail(Intent intent) {
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // A filled header price shows that the detail reply has arrived.
        assertTrue(TestApp.waitFor(() -> detail.mHeaderView.tvGoodsPrice.length() > 0));
        TestApp.idle(100);
        return detail;
    }

    private static Intent next(Activity activity) {
        // Unlike TestApp.next, it checks no type and gives null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
