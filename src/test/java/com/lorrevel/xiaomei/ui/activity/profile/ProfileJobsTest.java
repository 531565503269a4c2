/*
 * Robolectric tests that drive the profile tab of MainActivity and the user-info and settings
 * screens it opens, checking what the user sees against the state held by LogicService's models.
 * Before each test the models are reset through TestApp, and most tests log in with their own
 * mobile number through profile(). Robolectric records a started activity instead of launching it,
 * so a test reads the recorded intent, builds the child screen itself, and hands that screen's
 * result back with receiveResult. Model requests answer asynchronously, so every check on their
 * effect is wrapped in TestApp.waitFor or follows TestApp.idle.
 */
package com.lorrevel.xiaomei.ui.activity.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.BeeFramework.activity.WebViewActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.TestApp;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.order.ICreateOrderDelegate;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.ui.activity.GuideActivity;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.view.BadgeView;
import com.lorrevel.xiaomei.ui.view.ToggleButtonView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab, user info and settings, each started from the profile tab of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        // The tests read state through LogicService's static models, so those models are reset
        // before every test to keep logins, coupons and orders from leaking between tests.
        TestApp.freshModels();
    }

    /**
     * Logs in with the given number, builds MainActivity through setup(), and opens the third tab.
     * It returns only once tvTel exists and shows that same number, so any caller can rely on the
     * profile being loaded for this user.
     */
    private MainActivity profile(String mobile) throws Exception {
        TestApp.login(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_tabthree_layout).performClick();
        assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.tvTel) != null && mobile.equals(TestApp.text(main, R.id.tvTel))));
        return main;
    }

    /**
     * Tests a pixel against orange (0xff, 0x88, 0x00) by summing the per-channel distances with a
     * tolerance of 24. For example, a pixel of (250, 130, 5) scores 5 + 8 + 5 = 18 and passes. The
     * fill colour 0xffff8800 used below scores 0.
     */
    private static boolean orange(int px) {
        return Math.abs(Color.red(px) - 0xff) + Math.abs(Color.green(px) - 0x88) + Color.blue(px) < 24;
    }

    /**
     * Clicks the view, then builds the activity of the given type from the intent that
     * TestApp.next returns for that click.
     */
    private static <T extends Activity> T follow(Activity from, int clicked, Class<T> type) {
        from.findViewById(clicked).performClick();
        return Robolectric.buildActivity(type, TestApp.next(from, type)).setup().get();
    }

    @Test
    public void profileShowsCouponBadgeAndSharesInviteCode() throws Exception {
        MainActivity m = profile("13800005011");
        // The badge is only checked once the coupon row has been placed inside a FrameLayout. That
        // frame's last child is read as the BadgeView, and the test expects it to show a count of
        // 2.
        assertTrue(TestApp.waitFor(() -> m.findViewById(R.id.layout_coupon).getParent() instanceof FrameLayout));
        ViewGroup box = (ViewGroup) m.findViewById(R.id.layout_coupon).getParent();
        assertEquals("2", ((BadgeView) box.getChildAt(box.getChildCount() - 1)).getText().toString());

        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The shared platforms are cleared first, so the wait below only ends on the share started
        // by this click.
        share.sharedPlatforms = null;
        m.findViewById(R.id.layout_invite).performClick();
        assertTrue(TestApp.waitFor(() -> share.sharedPlatforms != null));
        assertEquals(m, share.sharedFrom);
        assertTrue(share.sharedPlatforms.contains(SHARE_MEDIA.QQ));
        String url = share.contents.get(SHARE_MEDIA.QQ).targetUrl;
        // The QQ target URL must end in share.php?code= followed by one or more word characters,
        // which is the invite code.
        assertTrue(url, url.matches(".*share\\.php\\?code=\\w+"));
    }

    /** Both coupons spent on orders, back from settings the coupon row has no badge. */
    @Test
    public void couponBadgeGoesOnceBothCouponsAreSpent() throws Exception {
        MainActivity m = profile("13800005015");
        assertTrue(TestApp.waitFor(() -> m.findViewById(R.id.layout_coupon).getParent() instanceof FrameLayout));
        BadgeView badge = TestApp.find((View) m.findViewById(R.id.layout_coupon).getParent(), BadgeView.class);
        // The counter is a one-element array so that the listener can increment it from inside the
        // anonymous class.
        int[] made = {0};
        LogicService.getOrderModel().addResponseListener(new ICreateOrderDelegate() {
            public void onCreateOrderSuccess(long orderId) {
                made[0]++;
            }

            public void onCreateOrderFailed(String message, int ret) {
                // Any failed order throws at once, so an order refused by the server fails the
                // test instead of leaving the count short.
                throw new AssertionError(message);
            }

            public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
            }
        });
        // Each order is booked 7200 seconds after the one before, and the first is a day from now.
        // Because the += runs before the argument is passed, the first order's time is now + 86400
        // + 7200 seconds.
        long begin = System.currentTimeMillis() / 1000 + 86400;
        // Each coupon returned by loadCoupon(1) is used on its own order. The wait below then
        // expects exactly two successful orders.
        for (COUPON c : LogicService.getCouponModel().loadCoupon(1)) {
            LogicService.getOrderModel().createOrder(0, 101, "陈小姐", "13800005015", "", "", "广东省广州市海珠区", "滨江东路8号", "",
                    begin += 7200, 113.33, 23.11, true, c.getCoupon_id(), 0);
        }
        assertTrue(TestApp.waitFor(() -> made[0] == 2));
        m.findViewById(R.id.layout_setting).performClick();
        // The settings screen is returned to the profile as cancelled, with no data. The badge
        // check that follows waits on this return.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(TestApp.waitFor(() -> !badge.isShown()));
    }

    @Test
    public void newNicknameAndAvatarShowOnProfile() throws Exception {
        MainActivity m = profile("13800005012");
        m.findViewById(R.id.layout_username).performClick();
        // The nickname row opens UserInfoActivity for a result. That intent is kept so the result
        // can be returned to MainActivity at the end.
        IntentForResult edit = shadowOf(m).getNextStartedActivityForResult();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, edit.intent).setup().get();

        // Registers Scanner under the "media" authority before the camera path, so the call made
        // for the camera output file gets an answer.
        Robolectric.setupContentProvider(Scanner.class, "media");
        info.findViewById(R.id.iconhead).performClick();
        assertTrue(info.pop.isShowing());
        // pop_tp starts the camera. Its result is then returned as RESULT_OK with null data, as a
        // camera does when it has written to EXTRA_OUTPUT.
        info.pop.getContentView().findViewById(R.id.pop_tp).performClick();
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After the photo, the next request must open the very file named in the camera's
        // EXTRA_OUTPUT.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                shadowOf(info).getNextStartedActivityForResult().intent.getData());

        info.findViewById(R.id.gethv).performClick();
        // pop_fs takes the album path: a picked content Uri must lead to a crop request for that
        // same Uri, with outputX set to 200.
        info.pop.getContentView().findViewById(R.id.pop_fs).performClick();
        IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop returns a 200×200 bitmap filled entirely with orange in its "data" extra.
        // orange() looks for this colour on the profile later.
        cropped.eraseColor(0xffff8800);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        ((EditText) info.findViewById(R.id.info_nickname)).setText("新昵称");
        info.findViewById(R.id.txt_right).performClick();
        assertTrue(TestApp.waitFor(info::isFinishing));
        // UserInfoActivity finishes with result code 1 and an "avatar" URL of the form
        // /img/avatar/<digits>_<digits>.jpg.
        assertEquals(1, shadowOf(info).getResultCode());
        String avatar = shadowOf(info).getResultIntent().getStringExtra("avatar");
        assertTrue(avatar, avatar.matches("http://.*/img/avatar/\\d+_\\d+\\.jpg"));

        // The info screen's result is handed back under the original edit intent, so MainActivity
        // sees it as the answer to its own request.
        shadowOf(m).receiveResult(edit.intent, 1, shadowOf(info).getResultIntent());
        assertTrue(TestApp.waitFor(() -> m.findViewById(R.id.tvUserName) != null && "新昵称".equals(TestApp.text(m, R.id.tvUserName))));
        assertEquals(avatar, LogicService.getUserModel().loadUserInfo().avatar);
        ImageView head = m.findViewById(R.id.image_head);
        // Pixel (10, 10) of the head image must be orange, which shows that the cropped bitmap
        // reached the profile view.
        assertTrue("cropped picture shown", TestApp.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && orange(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(10, 10))));
    }

    /** MediaStore's scanner, which Android asks for a camera output file of an app targeting 23: keeps the file. */
    public static class Scanner extends ContentProvider {
        /**
         * Answers any call with a Bundle whose EXTRA_STREAM holds a file Uri built from arg, which
         * is used as a file path. Every other method returns null, 0 or true, so nothing is stored
         * or queried.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void nicknameOverTenCharactersRefusedBeforeAnyRequest() throws Exception {
        TestApp.login("13800005013");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.info_nickname)).setText("一二三四五六七八九十零");
        info.findViewById(R.id.txt_right).performClick();
        assertEquals(info.getString(R.string.nicknotrue), ShadowToast.getTextOfLatestToast());
        // No dialog may have appeared, and after the 300 ms idle the screen must still be open
        // with the old nickname. Together these show that no request was sent.
        assertEquals(null, ShadowDialog.getLatestDialog());
        TestApp.idle(300);
        assertFalse(info.isFinishing());
        assertEquals("小美5013", LogicService.getUserModel().loadUserInfo().nickname);
    }

    @Test
    public void logoutFromSettingsGatesProfileAndOrders() throws Exception {
        MainActivity m = profile("13800005014");
        assertTrue(TestApp.waitFor(() -> m.findViewById(R.id.layout_coupon).getParent() instanceof FrameLayout));
        m.findViewById(R.id.layout_setting).performClick();
        IntentForResult start = shadowOf(m).getNextStartedActivityForResult();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, start.intent).setup().get();
        setting.findViewById(R.id.bt_logout).performClick();
        // Logging out first shows a confirmation dialog. Only its yes button finishes
        // SettingActivity with the logout-success toast.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.yes).performClick();
        assertTrue(TestApp.waitFor(setting::isFinishing));
        assertEquals(setting.getString(R.string.setting_logout_success), ShadowToast.getTextOfLatestToast());
        assertFalse(LogicService.getLoginModel().isLogined());

        // The settings screen's own result code and intent are passed back to MainActivity under
        // the intent that started it.
        shadowOf(m).receiveResult(start.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        TestApp.idle(300);
        assertTrue(m.findViewById(R.id.btn_login).isShown());
        assertFalse(m.findViewById(R.id.layout_username).isShown());
        // After logout the profile shows the login button, and both the user row and the coupon
        // badge are hidden.
        assertFalse(TestApp.find((View) m.findViewById(R.id.layout_coupon).getParent(), BadgeView.class).isShown());
        m.findViewById(R.id.toolbar_tabtwo_layout).performClick();
        TestApp.idle(300);
        // The second tab also checks the login state, showing unloginview instead of its content.
        assertTrue(m.findViewById(R.id.unloginview).isShown());
    }

    @Test
    public void updateCheckEndsWithItsAnswer() throws Exception {
        TestApp.startServer();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_update).performClick();
        // The update check shows a progress dialog at once. After 300 ms the dialog must be closed
        // and the "already latest" toast shown.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestApp.idle(300);
        assertFalse(progress.isShowing());
        assertEquals("已经是最新版了，无需更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionIsOfferedInSettingsAndAfterTheGuide() throws Exception {
        TestApp.startServer();
        // The property is always cleared in finally, so a failed assertion cannot leave version
        // 1.1 set for the tests that run after this one in the same JVM.
        System.setProperty("xiaomei.update.version", "1.1");
        try {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.rl_update).performClick();
            TestApp.idle(300);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            assertTrue(TestApp.texts(offer.getWindow().getDecorView()).contains("最新版本：1.1"));

            UmengUpdateAgent.setUpdateAutoPopup(true); // as at a new start, before settings turned it off
            UmengUpdateAgent.setUpdateListener(null);
            // With firstLaunch set to false, the guide is expected to start an activity straight
            // away; that intent is then built as MainActivity.
            RuntimeEnvironment.getApplication().getSharedPreferences("mzy", 0).edit().putBoolean("firstLaunch", false).commit();
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
            TestApp.idle(300);
            Dialog popup = ShadowDialog.getLatestDialog();
            // The popup on start must be a different dialog from the one settings showed, and it
            // must offer the same version.
            assertTrue(popup != offer && popup.isShowing());
            assertTrue(TestApp.texts(popup.getWindow().getDecorView()).contains("最新版本：1.1"));
        } finally {
            System.clearProperty("xiaomei.update.version");
        }
    }

    @Test
    public void settingsRowsOpenTheirPages() throws Exception {
        TestApp.startServer();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_contactservice).performClick();
        // Contacting service first shows an AlertDialog with the displayed number. Its positive
        // button starts ACTION_CALL with the digits only, with no dashes.
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(call.getWindow().getDecorView()).contains("400-800-0000"));
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the tasks already posted without advancing the clock, which is enough for
        // the call intent to be started.
        TestApp.idle(0);
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());

        // rows and titles are parallel arrays: row i must open a WebViewActivity titled titles[i]
        // that loaded an .html page.
        int[] rows = {R.id.rl_faq, R.id.rl_servicecontent, R.id.rl_commitment};
        int[] titles = {R.string.faq, R.string.servicecontent, R.string.commitment};
        for (int i = 0; i < rows.length; i++) {
            WebViewActivity web = follow(setting, rows[i], WebViewActivity.class);
            assertEquals(setting.getString(titles[i]), TestApp.text(web, R.id.belraria_top_text));
            assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().endsWith(".html"));
        }
        AboutusActivity about = follow(setting, R.id.rl_aboutus, AboutusActivity.class);
        // The version comes from PackageManager. About shows it after the R.string.version prefix,
        // while the settings row shows the bare version.
        String version = setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName;
        assertEquals(setting.getString(R.string.version) + version, TestApp.text(about, R.id.version));
        assertEquals(version, TestApp.text(setting, R.id.tv_version));

        List<Boolean> states = new ArrayList<>();
        ToggleButtonView toggle = setting.findViewById(R.id.rl_toggleButtonView);
        // The listener records each toggle state. Two clicks producing false and then true show
        // that the toggle starts in the on state.
        toggle.setOnToggleStateChangedListener((v, open) -> states.add(open));
        toggle.performClick();
        toggle.performClick();
        assertEquals(Arrays.asList(false, true), states);
    }
}
