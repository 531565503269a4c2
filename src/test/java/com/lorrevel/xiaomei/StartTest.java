/*
 * Walks the app start as a launcher intent would run it: the three-page guide, whose enter button
 * shows only on the last page, then the main screen and its four tabs. On each page and tab it
 * prints the visible texts and saves a picture through TestApp. Tab clicks are then checked by
 * which fragment is visible, and back from the orders tab must finish the main screen. The
 * in-process API server is started first so the screens' requests get answers.
 */
package com.lorrevel.xiaomei;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrevel.xiaomei.ui.activity.GuideActivity;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.fragment.IndexFragment;
import com.lorrevel.xiaomei.ui.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start as Android runs it: the launcher's guide on first launch, its enter button, then the
 * main screen with its four tabs. Prints each screen's texts and saves it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void guideThenMainScreenWithFourTabs() throws Exception {
        // Must come before any screen starts, so that their first requests reach the server.
        TestApp.startServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), GuideActivity.class);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        TestApp.idle(100);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.scroll_pager);
        View enter = guide.findViewById(R.id.btn_gotoMain);
        assertEquals(3, pager.getAdapter().getCount());
        // Page index 2 is the last of three and the only one that may show the enter button. The
        // 600 ms idle lets each page change settle before the check.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            TestApp.idle(600);
            assertEquals(page == 2, enter.getVisibility() == View.VISIBLE);
            show(guide, "guide" + (page + 1));
        }
        enter.performClick();
        // The button must start MainActivity and finish the guide. That started intent is then
        // reused to build the main screen.
        Intent next = TestApp.next(guide, MainActivity.class);
        assertTrue(guide.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestApp.idle(1500);
        // Tab layouts in order, paired by index with the names used for the saved pictures.
        int[] tabs = {R.id.toolbar_tabzero_layout, R.id.toolbar_tabone_layout, R.id.toolbar_tabtwo_layout,
                R.id.toolbar_tabthree_layout};
        String[] names = {"home", "beauticians", "orders", "profile"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            TestApp.idle(300);
            show(main, "main-" + names[i]);
        }
        // Switching between the orders tab and the home tab checks that only the chosen fragment
        // is visible.
        main.findViewById(R.id.toolbar_tabtwo_layout).performClick();
        TestApp.idle(100);
        assertTrue(TestApp.fragment(main, OrderFragment.class).isVisible());
        assertFalse(TestApp.fragment(main, IndexFragment.class).isVisible());
        main.findViewById(R.id.toolbar_tabzero_layout).performClick();
        TestApp.idle(100);
        assertTrue(TestApp.fragment(main, IndexFragment.class).isVisible());
        assertFalse(TestApp.fragment(main, OrderFragment.class).isVisible());
        // Back is pressed while the orders tab is chosen, and it must finish the main screen.
        main.findViewById(R.id.toolbar_tabtwo_layout).performClick();
        TestApp.idle(100);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Reads from the window's decor view so the title bar and the tab bar are included in both the
     * texts and the picture.
     */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("[" + name + "] " + String.join(" | ", TestApp.texts(root)));
        TestApp.saveScreen(root, name);
    }
}
