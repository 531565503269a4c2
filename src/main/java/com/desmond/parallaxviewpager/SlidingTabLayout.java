/*
 * A HorizontalScrollView holding a SlidingTabStrip whose tabs are built from the pager's adapter,
 * only when setViewPager runs. A single internal listener on the pager moves the strip's indicator
 * and the scroll position during swipes, restyles the tabs on each selection and forwards every
 * event to the listener set with setOnPageChangeListener. Each tab is a LinearLayout with the icon
 * at child 0 and the title at child 1; updateTabs relies on that order.
 */
package com.desmond.parallaxviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belraria.framework.R;
import com.belraria.framework.ui.view.image.WebImageView;
import com.belraria.framework.utils.DensityUtil;

/**
 * Scrollable tab bar for a ViewPager: one tab per page with the page title and, when the adapter is
 * an {@link IconTextPagerInterface}, the page icon (the active icon on the selected tab). A line
 * under the tabs follows the swipe; a tap selects the page. Pager events are passed on to the
 * listener set with {@link #setOnPageChangeListener}.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Pixels left visible before the tab being scrolled to, converted from dp in the constructor.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_PADDING_DIPS = 12;
    private static final int ICON_SIZE_DIPS = 20;

    public final SlidingTabStrip mTabStrip;
    private final int mTitleOffset;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * Kept as one instance so setViewPager can remove it from the previous pager.
     */
    private final InternalViewPagerListener mInternalListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fills the width when the tabs are narrower, so the weights given to each tab share the
        // extra space.
        setFillViewport(true);
        mTitleOffset = DensityUtil.dip2px(getContext(), TITLE_OFFSET_DIPS);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first, so a null pager leaves an empty strip.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mInternalListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // A null adapter builds no tabs; the strip then draws only its bottom border.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setGravity(Gravity.CENTER);
            int pad = DensityUtil.dip2px(getContext(), TAB_PADDING_DIPS), size = DensityUtil.dip2px(getContext(), ICON_SIZE_DIPS);
            tab.setPadding(pad, 0, pad, 0);
            WebImageView icon = new WebImageView(getContext());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.rightMargin = DensityUtil.dip2px(getContext(), 4);
            tab.addView(icon, iconParams);
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setSingleLine();
            title.setText(adapter.getPageTitle(i));
            tab.addView(title);
            // A final copy of the index for the click listener.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width is wrap-content with weight 1, so extra width is split equally between tabs.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Places the indicator and the selected style on the pager's current page without waiting
        // for a pager event.
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0);
        updateTabs(mViewPager.getCurrentItem());
    }

    /** Shows the selected state (text colour, active icon) on the tab at selected only. */
    private void updateTabs(int selected) {
        PagerAdapter adapter = mViewPager.getAdapter();
        // Adapters that do not supply icon URLs get no icons at all, only titles.
        IconTextPagerInterface icons = adapter instanceof IconTextPagerInterface ? (IconTextPagerInterface) adapter : null;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabStrip.getChildAt(i);
            WebImageView icon = (WebImageView) tab.getChildAt(0);
            String url = icons == null ? null : i == selected ? icons.getItemActiveImageUrl(i) : icons.getItemImageUrl(i);
            // A null or empty URL hides the icon so the title stands alone in the centred tab.
            icon.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                icon.setImageWithURL(getContext(), url);
            }
            ((TextView) tab.getChildAt(1)).setTextColor(getResources().getColor(
                    i == selected ? R.color.sliding_tab_selected : R.color.sliding_tab_normal));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Brings the current page's tab into view when the layout is attached.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // For example, a tab at left 200 with offset 0 and a title offset of 72 pixels scrolls
            // to 128.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Only the first tab at rest scrolls to its own left edge with no offset.
            if (tabIndex > 0 || positionOffset > 0) {
                // Keep part of the previous tab in sight.
                targetScrollX -= mTitleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left of the two pages in view and positionOffset the fraction of the
            // way to the next one.
            View selectedTitle = mTabStrip.getChildAt(position);
            if (selectedTitle != null) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                // Scrolls by the same fraction of the tab's width: half way across a 300-pixel tab
                // adds 150.
                scrollToTab(position, (int) (positionOffset * selectedTitle.getWidth()));
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so onPageSelected can tell an idle pager from a drag or settle.
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // In idle state the indicator and scroll are moved here at once; during a drag or
            // settle onPageScrolled moves them.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Colours and icons follow every selection, whatever the scroll state.
            updateTabs(position);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tabs, with a thin line along the bottom and a thicker one under the selected tab.
     */
    public static class SlidingTabStrip extends LinearLayout {

        private static final int DEFAULT_INDICATOR_THICKNESS_DIPS = 3;

        private final Paint mBorderPaint = new Paint();
        private final Paint mIndicatorPaint = new Paint();
        private final float mDensity;
        private int mIndicatorThickness;
        private int mSelectedPosition;
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            // A LinearLayout normally skips onDraw, and the border and indicator are drawn there.
            setWillNotDraw(false);
            mDensity = getResources().getDisplayMetrics().density;
            // 3 dp in pixels, truncated.
            mIndicatorThickness = (int) (DEFAULT_INDICATOR_THICKNESS_DIPS * mDensity);
            mBorderPaint.setColor(0x1A000000);
            mIndicatorPaint.setColor(getResources().getColor(R.color.sliding_tab_selected));
        }

        public void setSelectedIndicatorThicknessDips(int dips) {
            mIndicatorThickness = (int) (dips * mDensity);
            invalidate();
        }

        /**
         * The indicator is drawn under tab position, slid by positionOffset towards the next tab.
         */
        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            // The bottom border is one dp tall in pixels, but never less than one pixel.
            canvas.drawRect(0, height - Math.max(1, (int) mDensity), getWidth(), height, mBorderPaint);
            View selected = getChildAt(mSelectedPosition);
            // With no tab at the selected position only the border is drawn.
            if (selected == null) {
                return;
            }
            float left = selected.getLeft(), right = selected.getRight();
            View next = getChildAt(mSelectedPosition + 1);
            if (mSelectionOffset > 0f && next != null) {
                // Slide between this tab and the next as the page is dragged.
                left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
                // For example, offset 0.25 between a tab at 0–100 and a next tab at 100–250 draws
                // the indicator from 25 to 137.5.
                right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
            }
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
        }
    }
}
