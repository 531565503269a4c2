/*
 * Starts the framework's pull-to-refresh demo screen directly. A pull up from the last row must
 * add one row, and a pull down from the first row must bring the list back to ten. The helpers
 * send a synthetic drag, then give the main looper enough time for the demo's refresh to end and
 * the view to settle.
 */
package com.belraria.framework.ui.view.pulllistview.usage;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belraria.framework.R;
import com.belraria.framework.ui.view.pulllistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The framework's pull-list demo, started directly. */
@RunWith(RobolectricTestRunner.class)
public class PullDemoTest {

    /**
     * Sends a down, twenty evenly spaced moves 10 ms apart, and an up 300 ms after the start, all
     * at x 100. For example, going from y0 400 to y1 50 moves the touch 17.5 px per step.
     */
    private static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /**
     * Scrolls to the row first so the pull starts at that end of the list. After the drag the view
     * must be refreshing; after 2.5 s of looper time it must have stopped and scrolled its header
     * back to 0.
     */
    private static void pull(PullToRefreshListView v, int row, float y0, float y1) {
        ((ListView) v.findViewById(android.R.id.list)).setSelection(row);
        ShadowLooper.idleMainLooper();
        drag(v, y0, y1);
        assertTrue(v.isRefreshing());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertFalse(v.isRefreshing());
        assertEquals(0, v.getScrollY());
    }

    @Test
    public void pullUpAppendsOnePullDownResetsToTen() {
        TestPullListViewActivity screen = Robolectric.buildActivity(TestPullListViewActivity.class).setup().get();
        PullToRefreshListView v = (PullToRefreshListView) screen.findViewById(R.id.uilib_pull_lv);
        ListView list = (ListView) v.findViewById(android.R.id.list);
        assertEquals(10, list.getAdapter().getCount());
        pull(v, 9, 400, 50);
        assertEquals(11, list.getAdapter().getCount());
        pull(v, 0, 50, 450);
        assertEquals(10, list.getAdapter().getCount());
    }
}
