/*
 * Starts directly the screens that no other screen opens: the new-address form, the FAQ page, the
 * full-screen bundled photo and the coupon list. Before each test the model singletons are
 * dropped, so no listener or application from an earlier test remains. Tests that need an account
 * first log in through the app's own models with a number of their own. Saved data is checked by
 * asking the server again through the address model, not by reading the screen.
 */
package com.lorrevel.xiaomei.ui.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.ui.view.image.TouchableImageView;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.TestApp;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.address.IGetAddressDelegate;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.ui.activity.profile.CouponActivity;
import com.lorrevel.xiaomei.ui.activity.profile.FAQActivity;
import com.lorrevel.xiaomei.ui.activity.profile.address.NewAddressActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing starts, each started directly. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Before
    public void freshModels() {
        // The models keep the application and listeners of whichever test created them, so each
        // test starts without any.
        TestApp.freshModels();
    }

    @Test
    public void newAddressSavedWithItsFields() throws Exception {
        TestApp.login("13800009001");
        NewAddressActivity screen = newAddress("12号楼301", "张三", "13800009002");
        // The title bar's right-hand text saves the form. waitFor then runs the looper until the
        // screen finishes.
        screen.findViewById(R.id.txt_right).performClick();
        assertTrue(TestApp.waitFor(screen::isFinishing));

        List<ADDRESS> list = addresses();
        assertEquals(1, list.size());
        ADDRESS a = list.get(0);
        // Province, city, district and street are not among the three filled fields. The text
        // typed into the address field is stored as gate.
        assertEquals("张三|广东省|广州市|海珠区|凤康路|12号楼301|13800009002",
                String.join("|", a.name, a.province, a.city, a.district, a.address, a.gate, a.mobile));
    }

    /** A hardware Enter in the mobile field (pressed and released) saves the address once. */
    @Test
    public void newAddressSavedOnceByTheEnterKey() throws Exception {
        TestApp.login("13800009005");
        NewAddressActivity screen = newAddress("5号楼102", "李四", "13800009004");
        EditText mobile = screen.findViewById(R.id.et_mobile);
        // Both a down and an up are sent, as a real key press does. The count below must be one,
        // so the pair must not save twice.
        mobile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        mobile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(TestApp.waitFor(screen::isFinishing));
        // Gives any further request from the key pair time to reach the server before the
        // addresses are counted.
        TestApp.idle(300);
        assertEquals(1, addresses().size());
    }

    /** The new-address screen with its three fields filled. */
    private static NewAddressActivity newAddress(String address, String name, String mobile) {
        NewAddressActivity screen = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_address)).setText(address);
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_mobile)).setText(mobile);
        return screen;
    }

    /** The user's addresses, fetched anew from the server. */
    private static List<ADDRESS> addresses() {
        // A one-element array lets the anonymous delegate set a flag that the lambda below can
        // read.
        boolean[] got = new boolean[1];
        LogicService.getAddressModel().refreshAddress(new IGetAddressDelegate() {
            public void onGetAddressSucess(Boolean hasNext) {
                got[0] = true;
            }

            public void onGetAddressFailed(String msg, int code) {
                throw new AssertionError(msg);
            }

            public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
            }
        });
        assertTrue(TestApp.waitFor(() -> got[0]));
        // Reads the list the refresh has just stored, so it reflects the server's current data.
        return LogicService.getAddressModel().loadAddressList();
    }

    @Test
    public void faqPageLoaded() {
        FAQActivity screen = Robolectric.buildActivity(FAQActivity.class).setup().get();
        // Both the title and the loaded URL come from string resources, so the check follows those
        // resources.
        assertEquals(screen.getString(R.string.faq), ((TextView) screen.findViewById(R.id.belraria_top_text)).getText());
        assertEquals(screen.getString(R.string.faqurl),
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Sends two down/up pairs 100 ms apart at (50, 50), close enough in time and place to count as
     * a double tap.
     */
    private static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i % 2 == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_UP, 50, 50, 0));
        }
    }

    @Test
    public void bundledPhotoShownAndZoomable() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFullScreenPhotoActivity.class)
                .putExtra(LocalFullScreenPhotoActivity.FLAG_RESID, R.drawable.fuli)
                .putExtra(LocalFullScreenPhotoActivity.FLAG_TITLE, "照片");
        LocalFullScreenPhotoActivity screen = Robolectric.buildActivity(LocalFullScreenPhotoActivity.class, intent).setup().get();
        assertEquals("照片", ((TextView) screen.findViewById(R.id.belraria_top_text)).getText().toString());
        TouchableImageView img = (TouchableImageView) screen.findViewById(R.id.img);
        // The drawable must come from the resource id passed in the intent.
        assertEquals(R.drawable.fuli, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.FIT_XY, img.getScaleType());
        doubleTap(img);
        float[] m = new float[9];
        img.getImageMatrix().getValues(m);
        // After one double tap the scale is twice the fit scale. For example, a 500 px wide view
        // with a 250 px wide image gives 4.
        assertEquals(2f * img.getWidth() / img.getDrawable().getIntrinsicWidth(), m[Matrix.MSCALE_X], 0.01);
        // Zooming switches the view to matrix scaling; the second double tap must return it to
        // FIT_XY.
        assertEquals(ImageView.ScaleType.MATRIX, img.getScaleType());
        doubleTap(img);
        assertEquals(ImageView.ScaleType.FIT_XY, img.getScaleType());
    }

    @Test
    public void olderCouponListFilledAndCodeRedeemed() throws Exception {
        TestApp.login("13800009003");
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // the two usable coupons a new user gets, between the list's header and footer
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 2 + 2));
        TestApp.idle(50); // lets the list lay out its new rows
        assertTrue(TestApp.texts(list).containsAll(Arrays.asList("20", "30")));
        ((EditText) screen.findViewById(R.id.etInputCode)).setText("XIAOMEI50");
        // Redeems the typed code. Success shows only through the toast text, which is polled until
        // it appears.
        screen.findViewById(R.id.btActiveCode).performClick();
        assertTrue(TestApp.waitFor(() -> screen.getString(R.string.coupon_active_code_success)
                .equals(ShadowToast.getTextOfLatestToast())));
        // Redeeming adds a third coupon, so with the header and footer the adapter count becomes
        // five.
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 3 + 2));
        TestApp.idle(100);
        // The new coupon's amount must appear among the list's texts once the row is laid out.
        assertTrue(TestApp.texts(list).contains("50"));
    }
}
