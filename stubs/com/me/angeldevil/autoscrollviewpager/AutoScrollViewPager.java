// Stand-in for AutoScrollViewPager by angeldevil (not served by any registry): a ViewPager that pages by itself and reports taps.
package com.me.angeldevil.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int item = (getCurrentItem() + 1) % count;
                // Wraps to the first page without animating back across all pages.
                setCurrentItem(item, item != 0);
            }
            handler.postDelayed(this, interval);
        }
    };
    private int interval;
    private boolean autoScroll;
    private float downX, downY;
    private OnPageClickListener onPageClickListener;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int intervalInMillis) {
        interval = intervalInMillis;
        autoScroll = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    /** Page changes take factor times the ViewPager's usual scroll duration. */
    public void setScrollFactgor(final double factor) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
    }

    /** Auto scroll pauses while a finger is down; a touch that does not move is a tap on the current page. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                handler.removeCallbacks(next);
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (autoScroll) {
                    handler.postDelayed(next, interval);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onPageClickListener != null) {
            onPageClickListener.onPageClick(this, getCurrentItem());
            return true;
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
