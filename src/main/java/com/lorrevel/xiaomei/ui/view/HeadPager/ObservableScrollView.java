/*
 * Passes each scroll change on to one optional listener, with the new x and y offsets only; the
 * old offsets are dropped.
 */
package com.lorrevel.xiaomei.ui.view.HeadPager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position to its ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y);
    }

    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The super call runs first, so the ScrollView's own handling of the change happens before
        // the listener hears of it.
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, scrolling works as in a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(x, y);
        }
    }
}
