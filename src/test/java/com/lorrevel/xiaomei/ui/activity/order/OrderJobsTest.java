/*
 * Exercises booking, the orders tab, order detail, paying, rating and push notifications end to
 * end under Robolectric. The server is started once for the class, and the models are reset before
 * each test. Tests either book through the screens (bookFromHome, pickTime, then the create
 * screen) or place orders directly through the order model with placeOrder, then open the screens
 * with build or openDetail. A screen started for a result is taken from its starter with
 * nextForResult and built from that intent. Its result is then handed back by hand with
 * receiveResult, because every activity is built on its own. Server replies arrive asynchronously
 * and are awaited with TestApp.waitFor on shown text, list counts or toast counts.
 */
package com.lorrevel.xiaomei.ui.activity.order;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.ui.view.wheelview.WheelView;
import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.desmond.parallaxviewpager.ParallaxPagerAdapter;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.TestApp;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.order.ICreateOrderDelegate;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.activity.book.BeauticianDetailActivity;
import com.lorrevel.xiaomei.ui.activity.book.BeauticianListActivity;
import com.lorrevel.xiaomei.ui.activity.book.CreateOrderActivity;
import com.lorrevel.xiaomei.ui.activity.book.GoodsDetailActivity;
import com.lorrevel.xiaomei.ui.activity.login.LoginActivity;
import com.lorrevel.xiaomei.ui.activity.pay.ALiPayActivity;
import com.lorrevel.xiaomei.ui.activity.profile.address.MapActivity;
import com.lorrevel.xiaomei.ui.activity.profile.coupon.CouponOrderCanUseActivity;
import com.lorrevel.xiaomei.ui.fragment.OrderFragment;
import com.lorrevel.xiaomei.ui.fragment.ProfileFragment;
import com.lorrevel.xiaomei.ui.view.RefreshLayout;
import com.lorrevel.xiaomei.utils.ali.Result;
import com.lorrevel.xiaomei.wxapi.WXPayEntryActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking, the orders tab, order detail, paying, rating and push, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // A single server serves every test in the class; each test logs in with a mobile number
        // of its own, and its order lists and counts are checked against that number only.
        TestApp.startServer();
    }

    @Before
    public void freshModels() {
        TestApp.freshModels();
    }

    @Test
    public void bookGoodsWithDaySlotAndBeauticianShowsOnOrdersTab() throws Exception {
        TestApp.login("13800007001");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        CreateOrderActivity create = bookFromHome(mc.get());
        click(create, R.id.layout_address);
        // Tapping the address row starts MapActivity for a result with request code 2; the started
        // activity is popped here so it does not disturb later checks.
        assertEquals(2, nextForResult(create, MapActivity.class).requestCode);
        // Wheel positions are indexes: day 2 and slot 15, which the assertion below shows come out
        // as 16:30:00 on the date of day title 2.
        String time = pickTime(create, 2, 15);
        assertEquals(DateUtil.getDayTitle(2).substring(0, 10) + " 16:30:00", time);

        click(create, R.id.ll_imgHead);
        IntentForResult pick = nextForResult(create, BeauticianListActivity.class);
        // The beautician list is asked for the chosen time in seconds: getTimeValue gives
        // milliseconds, divided by 1000 and passed as a string.
        assertEquals(String.valueOf(DateUtil.getTimeValue(time) / 1000), pick.intent.getStringExtra(BundleConst.KEY_TIME));
        BeauticianListActivity list = build(BeauticianListActivity.class, pick.intent);
        // Tapping the first beautician row finishes the list screen.
        waitList(list, R.id.listview, 1).performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        // The list's result comes back with no data; the name the create screen then shows is
        // kept, to be found later on the orders tab.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, null);
        String name = TestApp.text(create, R.id.tv_name);

        EditText contact = (EditText) create.findViewById(R.id.create_order_contactor);
        String me = contact.getText().toString();
        // An empty contact is refused with the fill-in-contact toast; the contact is restored
        // before the second try.
        contact.setText("");
        click(create, R.id.btnbook);
        assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
        contact.setText(me);
        click(create, R.id.btnbook);
        // Submitting the booking is asynchronous, so the test waits until some activity has been
        // started.
        assertTrue(TestApp.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null));
        Intent tab = TestApp.next(create, MainActivity.class);
        // The booking returns to MainActivity with "fragmentindex" set to tab_two; newIntent hands
        // that intent to the existing main activity, which then shows the orders tab.
        assertEquals("tab_two", tab.getStringExtra("fragmentindex"));
        mc.newIntent(tab);
        TestApp.idle(100);
        assertTrue(TestApp.waitFor(() -> TestApp.texts(orderList(mc.get())).contains(name)));
        List<String> row = TestApp.texts(orderList(mc.get()));
        // The order row must hold both the 16:30 time and the order id the create screen passed in
        // KEY_ORDER_ID; the row text is the assertion message on failure.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("16:30", String.valueOf(tab.getLongExtra(BundleConst.KEY_ORDER_ID, 0)))));
        assertEquals(1, Collections.frequency(row, "待支付")); // the refused submit sent nothing
    }

    @Test
    public void storeOrderTakesCouponOffTheTotalAndShowsStoreInDetail() throws Exception {
        TestApp.login("13800007006");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        CreateOrderActivity create = bookFromHome(mc.get());
        // Picks day 3, slot 4; the time text itself is not checked in this test.
        pickTime(create, 3, 4);
        click(create, R.id.rl_goto_store);
        IntentForResult storePick = nextForResult(create, MapActivity.class);
        int toasts = ShadowToast.shownToastCount();
        // The first MapActivity is built offline, so its store list request fails and the toast
        // count goes up. The second one, built online below, loads the stores.
        TestApp.offline(() -> build(MapActivity.class, storePick.intent));
        assertTrue(TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts)); // the failed store list is reported
        MapActivity map = build(MapActivity.class, storePick.intent);
        waitList(map, R.id.listview, 1).performItemClick(null, 0, 0);
        // The map's own result intent carries the chosen store back to the create screen.
        shadowOf(create).receiveResult(storePick.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        String store = TestApp.text(create, R.id.tv_experi_center_name);

        click(create, R.id.tv_select_coupon);
        IntentForResult couponPick = nextForResult(create, CouponOrderCanUseActivity.class);
        CouponOrderCanUseActivity coupons = build(CouponOrderCanUseActivity.class, couponPick.intent);
        ListView rows = waitList(coupons, View.NO_ID, 1);
        // The only usable coupon row shows the ¥ sign and 20 as separate texts.
        assertTrue(TestApp.texts(rows).containsAll(Arrays.asList("¥", "20")));
        rows.performItemClick(null, 0, 0);
        shadowOf(create).receiveResult(couponPick.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // With the 20 coupon on a 168 order the total reads 148.0. Removing the coupon shows ¥168,
        // a different format from the discounted total.
        assertEquals("148.0", TestApp.text(create, R.id.tv_all_price));
        click(create, R.id.btn_del_coupon);
        assertEquals("¥168", TestApp.text(create, R.id.tv_all_price));
        // Handing the same coupon result over again puts the coupon back, so the order is booked
        // at 148.
        shadowOf(create).receiveResult(couponPick.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());

        // the store hides the address rows, so an empty detail address does not stop the booking
        ((EditText) create.findViewById(R.id.create_order_gate)).setText("");
        click(create, R.id.btnbook);
        assertTrue(TestApp.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null));
        mc.newIntent(TestApp.next(create, MainActivity.class));
        TestApp.idle(100);
        // The new row shows the store's name and the price 148, which confirms the coupon reached
        // the order.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(orderList(mc.get())).containsAll(Arrays.asList(store, "148"))));
        OrderDetailActivity detail = build(OrderDetailActivity.class, openFirstOrder(mc.get()).intent);
        waitStatus(detail, "立即支付");
        // A store order's detail shows the store address, and tapping it opens MapActivity with a
        // "jingdu" extra.
        assertTrue(TestApp.text(detail, R.id.tv_store_address).startsWith("广东省广州市"));
        click(detail, R.id.tv_store_address);
        assertTrue(TestApp.next(detail, MapActivity.class).hasExtra("jingdu"));
    }

    @Test
    public void ordersTabGatesLoginThenRefreshesAndLoadsMore() throws Exception {
        // When nobody is logged in, the order list is hidden and the tab shows a login button
        // instead.
        ActivityController<MainActivity> gate = openOrdersTab();
        assertFalse(orderList(gate.get()).isShown());
        click(gate.get(), R.id.btn_login);
        TestApp.next(gate.get(), LoginActivity.class);
        // Logging in while this main activity is still open makes the list show without rebuilding
        // the activity.
        TestApp.login("13800007002");
        assertTrue(orderList(gate.get()).isShown());
        // This first main activity is torn down so only the second one below reacts to the orders
        // placed next.
        gate.pause().stop().destroy();

        // Places 21 orders, all on day 3, starting at 09:00 and one minute apart: i = 20 gives
        // 9*3600 + 1200 seconds, which is 09:20.
        for (int i = 0; i < 21; i++) {
            placeOrder("13800007002", 0, 3, 9 * 3600 + i * 60);
        }
        ActivityController<MainActivity> mc = openOrdersTab();
        ListView list = orderList(mc.get());
        // The first page stops at 20 rows, so the 21st order is left for load-more.
        assertTrue(TestApp.waitFor(() -> list.getCount() == 20));
        OrderFragment orders = TestApp.fragment(mc.get(), OrderFragment.class);
        int toasts = ShadowToast.shownToastCount();
        // A pull from the bottom while offline fails with a toast. The next online pull still gets
        // the 21st row, which shows the failed page was not counted as loaded.
        TestApp.offline(() -> orders.onRefresh(SwipyRefreshLayoutDirection.BOTTOM));
        assertTrue(TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts)); // the failed page is asked for again
        orders.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertTrue(TestApp.waitFor(() -> list.getCount() == 21));
        // A pull from the top loads the first page afresh, so the count drops back from 21 to 20.
        orders.onRefresh(SwipyRefreshLayoutDirection.TOP);
        assertTrue(TestApp.waitFor(() -> list.getCount() == 20));
    }

    @Test
    public void rowOpensTheOrderItShowsAfterAnotherOrdersDetail() throws Exception {
        // Two orders with beauticians 1001 and 1002 on day 4, at 09:00 and 11:00.
        long wang = placeOrder("13800007007", 1001, 4, 9 * 3600), li = placeOrder("13800007007", 1002, 4, 11 * 3600);
        ActivityController<MainActivity> mc = openOrdersTab();
        ListView list = waitList(mc.get(), R.id.listview, 2);
        OrderDetailActivity first = build(OrderDetailActivity.class, openFirstOrder(mc.get()).intent);
        waitStatus(first, "立即支付");
        first.finish();
        // Row 1 is tapped after row 0's detail has been opened and finished, passing the row's own
        // view as the clicked view.
        list.performItemClick(list.getChildAt(1), 1, 0);
        long opened = nextForResult(mc.get(), OrderDetailActivity.class).intent.getLongExtra(BundleConst.KEY_ORDER_ID, 0);
        // The test does not fix the row order, so the expected id follows from the name in row 1:
        // the name checked here means the 1001 order, any other means the 1002 one.
        assertEquals(TestApp.texts(list.getChildAt(1)).contains("王美丽") ? wang : li, opened);
    }

    @Test
    public void openOrderCancelItThenStatusChangesAndBookAgain() throws Exception {
        // Beautician 1002, day 2 at 11:00; that beautician id is checked again in the share URL
        // and the book-again intent below.
        long id = placeOrder("13800007003", 1002, 2, 11 * 3600);
        ActivityController<MainActivity> mc = openOrdersTab();
        ListView list = orderList(mc.get());
        assertTrue(TestApp.waitFor(() -> list.getCount() == 1));
        IntentForResult open = openFirstOrder(mc.get());
        OrderDetailActivity detail = build(OrderDetailActivity.class, open.intent);
        waitStatus(detail, "立即支付");
        List<String> shown = TestApp.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("订单号: " + id, "项目: 深层补水护理",
                "服务地址: 广东省广州市海珠区滨江东路8号", "联系电话: 13800007003")));
        // The password row stays hidden while an order is unpaid.
        assertFalse(detail.findViewById(R.id.ll_password).isShown());

        // For an unpaid order the top right offers cancelling, and tapping it finishes the detail
        // with a success toast.
        assertEquals("取消订单", TestApp.text(detail, R.id.txt_right));
        click(detail, R.id.top_right_layout);
        assertTrue(TestApp.waitFor(detail::isFinishing));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // Handing the detail's result to the main activity makes the orders tab show the cancelled
        // status in the row.
        shadowOf(mc.get()).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(TestApp.waitFor(() -> TestApp.texts(list).contains("订单已取消")));

        OrderDetailActivity again = build(OrderDetailActivity.class, open.intent);
        // A cancelled order reopens with the book-again status, and its top right now shares
        // instead of cancelling.
        waitStatus(again, "再次预约");
        click(again, R.id.top_right_layout);
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The share service records the activity it was called from and the contents it was given;
        // the first content's target URL carries the beautician id.
        assertEquals(again, share.sharedFrom);
        assertTrue(share.contents.values().iterator().next().targetUrl.endsWith("?bid=1002"));
        click(again, R.id.orderstatus);
        // Book-again opens that beautician's detail with KEY_USER_ID set to 1002.
        assertEquals(1002, TestApp.next(again, BeauticianDetailActivity.class).getIntExtra(BundleConst.KEY_USER_ID, 0));
    }

    @Test
    public void payWithEachMethodStaysUnpaidWithMessage() throws Exception {
        // Beautician 1003, day 2 at 12:00.
        long id = placeOrder("13800007004", 1003, 2, 12 * 3600);
        OrderDetailActivity detail = openDetail(id);
        waitStatus(detail, "立即支付");
        click(detail, R.id.orderstatus);
        IntentForResult payIntent = nextForResult(detail, PayActivity.class);
        PayActivity pay = build(PayActivity.class, payIntent.intent);

        // The Alipay screen gets a signed string containing "XM" followed by the order id; both
        // payment screens end unpaid in this test.
        assertTrue(payWith(pay, R.id.btnali, ALiPayActivity.class).getIntent().getStringExtra("signedstr").contains("XM" + id));
        payWith(pay, R.id.btnwx, WXPayEntryActivity.class);
        click(pay, R.id.btncancel);
        // Cancelling the pay screen returns its result code to the detail, and the detail starts
        // nothing after it.
        shadowOf(detail).receiveResult(payIntent.intent, shadowOf(pay).getResultCode(), null);
        assertNull(shadowOf(detail).getNextStartedActivity());
        OrderDetailActivity reopened = openDetail(id);
        waitStatus(reopened, "立即支付");
        // paid after all (as the back office records it): a pull shows it waiting, and top right shares again
        TestApp.server.setOrderStatus(id, 2, 1, 1);
        ((RefreshLayout) reopened.findViewById(R.id.mRefreshlayout)).startRefresh();
        // The server's record for the order is changed above; a pull on the refresh layout fetches
        // it again and the status moves to the awaiting-service text.
        waitStatus(reopened, "待服务");
        assertEquals("分享", TestApp.text(reopened, R.id.txt_right));
    }

    /** The bookable days did not come (the request failed); OK in the time popup says fully booked, the popup stays. */
    @Test
    public void timeOkWithNoBookableDaysSaysFullyBooked() throws Exception {
        TestApp.login("13800007008");
        GOODS goods = new GOODS();
        goods.goods_name = "深层补水护理";
        // The create screen is built offline, so the reply that fills the time wheels never
        // arrives.
        CreateOrderActivity create = TestApp.offline(() -> build(CreateOrderActivity.class, new Intent().putExtra("GOODS", goods)));
        click(create, R.id.create_order_time);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // OK with empty wheels shows the fully-booked toast and leaves the popup open.
        pop.getContentView().findViewById(R.id.btnOK).performClick();
        assertEquals("已约满", ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());
    }

    @Test
    public void alipayResultIsPaidOnlyFor9000() {
        // Only resultStatus 9000 counts as paid; 6001, with its user-cancelled memo, does not.
        assertTrue(parse("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}"));
        assertFalse(parse("resultStatus={6001};memo={用户中途取消};result={}"));
    }

    @Test
    public void rateFinishedOrderThenShareCoupon() throws Exception {
        long id = placeOrder("13800007005", 1004, 2, 13 * 3600);
        TestApp.server.setOrderStatus(id, 2, 3, 3);
        // After the server marks the order as served, the detail shows the rate status, the
        // password row and a QR image.
        OrderDetailActivity detail = openDetail(id);
        waitStatus(detail, "评价");
        assertTrue(detail.findViewById(R.id.ll_password).isShown());
        assertNotNull(((ImageView) detail.findViewById(R.id.img_zxing)).getDrawable());

        click(detail, R.id.orderstatus);
        IntentForResult rate = nextForResult(detail, CommentOrderActivity.class);
        CommentOrderActivity comment = build(CommentOrderActivity.class, rate.intent);
        // The just-so-so choice comes back as rate 3 in the comment screen's result intent.
        click(comment, R.id.radioJustsoso);
        ((EditText) comment.findViewById(R.id.edit_say)).setText("手法很好");
        click(comment, R.id.btn_apprise);
        assertTrue(TestApp.waitFor(comment::isFinishing));
        assertEquals(3, shadowOf(comment).getResultIntent().getIntExtra("rate", 0));
        shadowOf(detail).receiveResult(rate.intent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());

        // Rating makes the detail start the coupon offer screen for a result.
        IntentForResult offer = nextForResult(detail, OrderCouponActvity.class);
        OrderCouponActvity coupon = build(OrderCouponActvity.class, offer.intent);
        click(coupon, R.id.btn_now);
        assertTrue(TestApp.waitFor(coupon::isFinishing));
        shadowOf(detail).receiveResult(offer.intent, Activity.RESULT_OK, shadowOf(coupon).getResultIntent());
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        assertEquals(detail, share.sharedFrom);
        // The coupon share URL carries the order id and a code starting with XM, and the detail
        // then shows its share-coupon view.
        assertTrue(share.contents.values().iterator().next().targetUrl.contains("share?order_id=" + id + "&code=XM"));
        assertTrue(TestApp.waitFor(() -> detail.findViewById(R.id.sharecoupon).isShown()));
    }

    @Test
    public void pushNotificationOpensOrdersOrProfileTab() {
        Context app = RuntimeEnvironment.getApplication();
        // The first push arrives with no running task recorded.
        push(app, "{\"trans_type\":\"order\",\"trans_id\":77}", "您的订单已接单");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        // Main is then recorded as the base of the running task for the next two pushes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        push(app, "{\"trans_type\":\"me\",\"trans_id\":78}", "送您一张优惠券");
        push(app, "{\"trans_type\":\"msg\",\"trans_id\":79}", "系统消息");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification is posted under its trans_id, so 77 finds the order push.
        Notification order = shadowOf(nm).getNotification(77);
        assertEquals("您的订单已接单", shadowOf(order).getContentText().toString());
        MainActivity main = build(MainActivity.class, shadowOf(order.contentIntent).getSavedIntent());
        TestApp.idle(200);
        assertTrue(TestApp.fragment(main, OrderFragment.class).isVisible());
        Intent me = shadowOf(shadowOf(nm).getNotification(78).contentIntent).getSavedIntent();
        // The "me" push opens MainActivity with the go2three action, which shows the profile tab.
        assertEquals("go2three", me.getAction());
        MainActivity profile = build(MainActivity.class, me);
        TestApp.idle(200);
        assertTrue(TestApp.fragment(profile, ProfileFragment.class).isVisible());
        assertNull(shadowOf(nm).getNotification(79)); // a message push while the app runs shows none
    }

    /** Taps a pay method and runs the payment screen it opens: unpaid, with the message, and the pay screen stays. */
    private static Activity payWith(PayActivity pay, int button, Class<? extends Activity> type) {
        // Clearing old toasts means the latest toast checked below can only come from this
        // payment.
        ShadowToast.reset();
        click(pay, button);
        // Starting the payment screen is asynchronous, so the test waits for the
        // started-for-result intent.
        assertTrue(TestApp.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null));
        IntentForResult started = nextForResult(pay, type);
        Activity screen = build(type, started.intent);
        assertTrue(TestApp.waitFor(screen::isFinishing));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The payment screen's code and intent go back to the pay screen, which has to stay open
        // for the next method.
        shadowOf(pay).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertFalse(pay.isFinishing());
        return screen;
    }

    /**
     * Result parses the raw payment answer string, and checkIsSuccess reports whether it counts as
     * paid.
     */
    private static boolean parse(String answer) {
        Result result = new Result(answer);
        result.parseResult();
        return result.checkIsSuccess();
    }

    private static void push(Context app, String custom, String content) {
        // setPackage limits the push broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", "小美到家").putExtra("content", content).putExtra("custom_content", custom));
        // Idling the looper lets the receiver handle the broadcast before the caller reads
        // notifications.
        TestApp.idle(50);
    }

    /** Home tab, first category's first goods row, goods detail's "book". */
    private static CreateOrderActivity bookFromHome(MainActivity main) {
        // the pager lays out the next category's list beside the first: take the first page's own
        ViewPager tabs = (ViewPager) main.findViewById(R.id.parallax_view_pager);
        // A one-slot array lets the lambda below hand the found list back out.
        ListView[] list = new ListView[1];
        // Waits until the pager has pages, page 0 has a view, that view holds a shown content list
        // of at least two rows, and the list takes taps.
        assertTrue(TestApp.waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() > 0
                && ((ParallaxPagerAdapter) tabs.getAdapter()).getItem(0).getView() != null
                && (list[0] = shownList(((ParallaxPagerAdapter) tabs.getAdapter()).getItem(0).getView(), R.id.fragment_content, 2)) != null
                && list[0].getOnItemClickListener() != null));
        TestApp.idle(50);
        // Two rows are required so the row at position 1 exists to be tapped.
        list[0].performItemClick(null, 1, 0);
        GoodsDetailActivity detail = build(GoodsDetailActivity.class, TestApp.next(main, GoodsDetailActivity.class));
        click(detail, R.id.btnbook);
        CreateOrderActivity create = build(CreateOrderActivity.class, TestApp.next(detail, CreateOrderActivity.class));
        // Gives the create screen time to handle its first replies before a test uses it.
        TestApp.idle(300);
        return create;
    }

    /** Opens the time popup, turns the day and slot wheels and confirms; returns the time shown. */
    private static String pickTime(CreateOrderActivity create, int day, int slot) {
        click(create, R.id.create_order_time);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The time popup has to have this solid background color.
        assertEquals(0xffaaaaaa, ((ColorDrawable) pop.getBackground()).getColor()); // dark gray
        WheelView days = (WheelView) pop.getContentView().findViewById(R.id.datePicker);
        assertTrue(TestApp.waitFor(() -> days.getViewAdapter() != null)); // the wheels are filled by the order-time reply
        // Positions the day wheel first, then the slot wheel, and then OK is pressed.
        days.setCurrentItem(day);
        ((WheelView) pop.getContentView().findViewById(R.id.timePicker)).setCurrentItem(slot);
        pop.getContentView().findViewById(R.id.btnOK).performClick();
        // With a valid day and slot, OK closes the popup.
        assertFalse(pop.isShowing());
        return TestApp.text(create, R.id.create_order_time);
    }

    /** Places an order through the app's order model, as the create screen does: day from today, seconds past midnight. */
    private static long placeOrder(String mobile, int tuid, int day, int second) throws Exception {
        // Logs in only when nobody is logged in, so a second call keeps the existing login even
        // for a different number.
        if (!LogicService.getLoginModel().isLogined()) {
            TestApp.login(mobile);
        }
        long[] id = {0};
        // A failed create throws an AssertionError with the server's message; the third callback
        // is left empty.
        ICreateOrderDelegate done = new ICreateOrderDelegate() {
            public void onCreateOrderSuccess(long orderid) {
                id[0] = orderid;
            }

            public void onCreateOrderFailed(String errmsg, int errcode) {
                throw new AssertionError(errmsg);
            }

            public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
            }
        };
        // The listener is added only while this one order is being created.
        LogicService.getOrderModel().addResponseListener(done);
        // The day title's date at midnight in seconds, plus second: day 2 with 11*3600 gives
        // 11:00:00 on that date.
        long begin = DateUtil.getTimeValue(DateUtil.getDayTitle(day).substring(0, 10) + " 00:00:00") / 1000 + second;
        LogicService.getOrderModel().createOrder(tuid, 101, "陈小姐", mobile, "", "", "广东省广州市海珠区", "滨江东路8号", "", begin,
                113.33, 23.11, false, 0, 0);
        // Waits until the success callback has stored an id above zero.
        assertTrue(TestApp.waitFor(() -> id[0] > 0));
        // Removing the listener stops later orders from writing into this call's array.
        LogicService.getOrderModel().removeResponseListener(done);
        return id[0];
    }

    /**
     * Opens an order's detail directly from its id, without going through the orders tab.
     */
    private static OrderDetailActivity openDetail(long id) {
        return Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(BundleConst.KEY_ORDER_ID, id)).setup().get();
    }

    private static ActivityController<MainActivity> openOrdersTab() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        // Taps the second toolbar tab, which shows the orders list.
        click(mc.get(), R.id.toolbar_tabtwo_layout);
        TestApp.idle(100);
        return mc;
    }

    private static IntentForResult openFirstOrder(MainActivity main) {
        ListView list = orderList(main);
        // Row 0's own view is passed as the clicked view.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return nextForResult(main, OrderDetailActivity.class);
    }

    private static ListView orderList(MainActivity main) {
        return (ListView) TestApp.fragment(main, OrderFragment.class).getView().findViewById(R.id.listview);
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for a shown list with the id (NO_ID: any) holding at least min rows and taking taps. */
    private static ListView waitList(Activity a, int id, int min) {
        ListView[] list = new ListView[1];
        // Searches the whole window rather than one id lookup, because hidden copies of a list
        // must be skipped.
        assertTrue(TestApp.waitFor(() -> (list[0] = shownList(a.getWindow().getDecorView(), id, min)) != null
                && list[0].getOnItemClickListener() != null));
        // Gives the list time to lay out the rows it just received before a caller taps one.
        TestApp.idle(50); // lets the list lay out its new rows
        return list[0];
    }

    private static void waitStatus(OrderDetailActivity detail, String status) {
        // Status text comes from an asynchronous reply, so it is polled.
        assertTrue(TestApp.waitFor(() -> status.equals(TestApp.text(detail, R.id.orderstatus))));
    }

    /**
     * Depth-first search that skips hidden subtrees and returns the first ListView in child order
     * with the id and at least min rows. With View.NO_ID it matches a list that has no id set.
     */
    private static ListView shownList(View v, int id, int min) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id && v instanceof ListView && ((ListView) v).getCount() >= min) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = shownList(((ViewGroup) v).getChildAt(i), id, min);
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private static IntentForResult nextForResult(Activity a, Class<?> type) {
        // Robolectric queues a for-result start in both its started lists; popping the plain one
        // too keeps it away from later getNextStartedActivity checks, such as the null check after
        // paying.
        IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        // Fails if the popped start is not for the expected activity class.
        assertEquals(type.getName(), i.intent.getComponent().getClassName());
        return i;
    }
}
