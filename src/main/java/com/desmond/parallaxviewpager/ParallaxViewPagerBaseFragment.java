/*
 * Subclasses are expected to set mHeader, mViewPager, mAdapter and the header sizes, and to move
 * the header in scrollHeader. Pages report their scrolling through the ScrollTabHolder callbacks
 * with their pager position, and only reports from the current page reach scrollHeader. The
 * listener from getViewPagerChangeListener calls adjustPage for the page coming into view, which
 * passes that page the header's visible height so its content lines up with the header.
 */
package com.desmond.parallaxviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Hosts a ViewPager of ScrollTabHolder pages under a header that moves with the scroll of the
 * current page (scrollHeader). On a page change the new page is scrolled to match the header.
 */
public abstract class ParallaxViewPagerBaseFragment extends Fragment implements ScrollTabHolder {

    protected View mHeader;
    protected ViewPager mViewPager;
    protected ParallaxPagerAdapter mAdapter;
    protected int mMinHeaderHeight;
    protected int mHeaderHeight;
    protected int mMinHeaderTranslation;

    protected abstract void initValues();

    protected abstract void setupAdapter();

    protected abstract void scrollHeader(int scrollY);

    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffsetPixels is above 0 only while the pager is between two pages.
                if (positionOffsetPixels > 0 && mAdapter != null) {
                    // The page coming into view, on either side of the current one.
                    adjustPage(position < mViewPager.getCurrentItem() ? position : position + 1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                adjustPage(position);
            }
        };
    }

    private void adjustPage(int position) {
        ScrollTabHolder holder = mAdapter == null ? null : mAdapter.getScrollTabHolder(position);
        if (holder != null && mHeader != null) {
            // Visible header height: a header 300 tall translated by -120 passes 180, along with
            // the full height 300.
            holder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
        }
    }

    /** How far the list has scrolled, counting the header placeholder row as mHeaderHeight. */
    protected int getScrollYOfListView(AbsListView view) {
        View child = view.getChildAt(0);
        if (child == null) {
            return 0;
        }
        int first = view.getFirstVisiblePosition();
        // Rows are assumed as tall as the first visible one: header 300, rows 100, first visible
        // position 3 with top -40 gives 300 + 200 + 40 = 540.
        return first == 0 ? -child.getTop() : mHeaderHeight + (first - 1) * child.getHeight() - child.getTop();
    }

    private boolean isCurrentPage(int pagerPosition) {
        return mViewPager != null && mViewPager.getCurrentItem() == pagerPosition;
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {
        // Pages off screen also scroll, for example when adjusted, and must not move the header.
        if (isCurrentPage(pagerPosition)) {
            scrollHeader(getScrollYOfListView(view));
        }
    }

    @Override
    public void onRecyclerViewScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {
        if (isCurrentPage(pagerPosition)) {
            scrollHeader(recyclerView.computeVerticalScrollOffset());
        }
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int scrollx, int scrolly, int oldScrollX, int oldScrollY, int pagerPosition) {
        if (isCurrentPage(pagerPosition)) {
            scrollHeader(scrolly);
        }
    }

    /**
     * The host's own adjustScroll does nothing.
     */
    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
    }
}
