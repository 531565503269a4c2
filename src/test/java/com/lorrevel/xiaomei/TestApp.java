package com.lorrevel.xiaomei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.verifycode.IVerifyCodeDelegate;
import com.lorrevel.xiaomei.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the API server stand-in in-process, waiting on the main looper, screen shots. */
public final class TestApp {
    public static ApiServer server;

    private TestApp() {
    }

    /** Starts the server stand-in once and points the app's setting at it, unless the setting is given. */
    public static synchronized void startServer() throws java.io.IOException {
        // each Robolectric sandbox (e.g. another @GraphicsMode) loads this class anew: it starts its own server then
        if (server == null && (System.getProperty("xiaomei.api") == null || Boolean.getBoolean("xiaomei.api.own"))) {
            server = ApiServer.start(0);
            System.setProperty("xiaomei.api.own", "true");
        }
        if (server != null) {
            System.setProperty("xiaomei.api", server.getBaseUrl());
        }
    }

    /** Runs the action with the app's setting pointed at a closed port, so the requests it sends fail; returns its result. */
    public static <T> T offline(java.util.function.Supplier<T> action) throws java.io.IOException {
        ApiServer down = ApiServer.start(0);
        down.stop();
        String api = System.getProperty("xiaomei.api");
        System.setProperty("xiaomei.api", down.getBaseUrl());
        try {
            return action.get();
        } finally {
            System.setProperty("xiaomei.api", api);
        }
    }

    /** As offline(Supplier), for an action with no result. */
    public static void offline(Runnable action) throws java.io.IOException {
        offline(() -> {
            action.run();
            return null;
        });
    }

    /** Drops the static model singletons (bound to an earlier test's app and listeners), as a new process would. */
    public static void freshModels() {
        try {
            java.lang.reflect.Field f = LogicService.class.getDeclaredField("singleInstanceMap");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the app's own models with the SMS code the server stand-in sent. */
    public static void login(String mobile) throws java.io.IOException {
        startServer();
        boolean[] sent = new boolean[1];
        LogicService.getVerifyCodeModel().requestVerifyCode(mobile, new IVerifyCodeDelegate() {
            public void getCodeSucess() {
                sent[0] = true;
            }

            public void getCodeFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> sent[0]);
        LogicService.getLoginModel().login(mobile, server.lastCode(mobile));
        if (!waitFor(() -> LogicService.getLoginModel().isLogined())) {
            throw new AssertionError("login failed");
        }
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(20);
        }
        return true;
    }

    /** Lets the main looper's clock and the background threads move on by the given time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view of the type in a view tree (the view itself included), or null; null for a null view. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first fragment of the type in the activity, child fragments included, or null. */
    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    private static <T> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity's next started intent, which must be for the type. */
    public static Intent next(Activity activity, Class<?> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the profile tab, then its row with this id; stops the main screen and sets up the screen the row opened. */
    public static <T extends Activity> T openFromProfile(ActivityController<MainActivity> main, int row, Class<T> type) {
        main.get().findViewById(R.id.toolbar_tabthree_layout).performClick();
        idle(200);
        main.get().findViewById(row).performClick();
        Intent next = next(main.get(), type);
        main.pause().stop();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Draws a laid-out view into target/screens/name.png. */
    public static void saveScreen(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
