/*
 * Drives the SMS-code login screen under Robolectric against the server started by
 * TestApp.startServer. It checks the agreement checkbox gate, the bad-number and wrong-code
 * messages, the profile tab after a good login, and the code button's one-minute countdown. setUp
 * resets the models before each test. requestCode fills the number and waits for the toast ending
 * with it. submit types a code and taps login. The code is read back with TestApp.server.lastCode,
 * so requestCode has to run before any submit that uses it.
 */
package com.lorrevel.xiaomei.ui.activity.login;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.TestApp;
import com.lorrevel.xiaomei.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in by SMS code, started from the profile tab's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        // Without this reset, a login left by one test would show up in the next.
        TestApp.freshModels();
    }

    private static void requestCode(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.login_name)).setText(mobile);
        login.findViewById(R.id.btn_verifycode).performClick();
        // Waiting for a toast that ends with this exact number, not just any toast, stops an
        // earlier toast, such as the bad-number one, from passing the wait.
        assertTrue(TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().endsWith(mobile)));
    }

    private static void submit(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.login_verifycode)).setText(code);
        login.findViewById(R.id.login_login).performClick();
    }

    @Test
    public void rightCodeLogsInAndFillsProfile() throws Exception {
        TestApp.startServer();
        String mobile = "13800005001";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = TestApp.openFromProfile(main, R.id.btn_login, LoginActivity.class);
        requestCode(login, mobile);

        ((CheckBox) login.findViewById(R.id.rb_agree)).setChecked(false);
        // With the agreement unchecked, the screen answers at once with the please-agree toast and
        // stays open, even though the code is right.
        submit(login, TestApp.server.lastCode(mobile));
        TestApp.idle(300);
        assertEquals(login.getString(R.string.pleaseagree), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.findViewById(R.id.btn_agreement).performClick();
        // The agreement link starts AgreementActivity; building it from that intent checks that
        // its WebView loads the service-terms URL resource.
        Intent page = TestApp.next(login, AgreementActivity.class);
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, page).setup().get();
        assertEquals(login.getString(R.string.serviceitemurl),
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());

        ((CheckBox) login.findViewById(R.id.rb_agree)).setChecked(true);
        // lastCode is read again for the same number, so the code from the one request above is
        // what gets submitted.
        submit(login, TestApp.server.lastCode(mobile));
        assertTrue(TestApp.waitFor(login::isFinishing));
        // The login screen has finished; restart().resume() takes the main activity back through
        // its lifecycle so its profile views can be read again.
        main.restart().resume();
        TestApp.idle(500);
        assertTrue(TestApp.waitFor(() -> ((TextView) main.get().findViewById(R.id.tvTel)).getText().toString().equals(mobile)));
        // The expected user name is 小美 followed by the last four digits:
        // "13800005001".substring(7) is "5001", giving 小美5001.
        assertEquals("小美" + mobile.substring(7), ((TextView) main.get().findViewById(R.id.tvUserName)).getText().toString());
        assertFalse(main.get().findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void wrongCodeStaysWithServerMessage() throws Exception {
        TestApp.startServer();
        String mobile = "13800005002";
        LoginActivity login = TestApp.openFromProfile(Robolectric.buildActivity(MainActivity.class).setup(), R.id.btn_login,
                LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name)).setText("1380000");
        login.findViewById(R.id.btn_verifycode).performClick();
        assertTrue(TestApp.waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast())));
        requestCode(login, mobile);
        // An empty code is rejected straight away with a toast, so the assertion needs no waitFor.
        submit(login, "");
        assertEquals(login.getString(R.string.verify_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // Appending "0" to the real code makes it wrong; the wrong-code text is awaited because it
        // comes back from the server.
        submit(login, TestApp.server.lastCode(mobile) + "0");
        assertTrue(TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_login).isShown());
    }

    @Test
    public void countdownReenablesCodeButtonAfterOneMinute() throws Exception {
        TestApp.startServer();
        String mobile = "13800005003";
        // The login screen is built on its own here, since only the code button's timer is under
        // test.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = (Button) login.findViewById(R.id.btn_verifycode);
        requestCode(login, mobile);
        assertFalse(button.isEnabled());
        // Robolectric's paused main looper advances 30 of the 60 seconds; the button still counts
        // down with the seconds suffix and stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(button.getText().toString().endsWith(login.getString(R.string.secondfornew)));
        assertFalse(button.isEnabled());
        // 30 plus 31 seconds passes the minute, so the button is enabled again and shows the
        // click-for-new text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals(login.getString(R.string.clickfornew), button.getText().toString());
    }
}
