/*
 * Holds a cover header and tab indicator above a ViewPager of fragment tabs, and slides the cover
 * up as the current tab's list scrolls, until only the tab bar height is left showing. Callers add
 * tabs with addTab, then call initTabs with a FragmentManager; that builds the adapter and sizes
 * mCoverMargins, which every scroll and page-change path indexes. onScroll works out the cover's
 * top margin from the list's child position, applies it and saves it per page, and onPageSelected
 * animates the cover to the newly selected page's saved margin. registerDelegate hooks this view
 * into the current page's PullToRefreshListView and runs once on the first global layout. Only the
 * two-argument constructor inflates and finds the child views.
 */
package com.lorrevel.xiaomei.ui.view.scrolltabviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belraria.framework.orm.activeandroid.util.Log;
import com.belraria.framework.ui.view.pulllistview.PullToRefreshListView;
import com.belraria.framework.ui.view.pulllistview.loadinglayout.IOnLoadingLayoutDelegate;
import com.belraria.framework.ui.view.viewpagerindicator.TabPageIndicator;
import com.belraria.framework.utils.DensityUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.ui.base.IPullListViewHolder;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class ScrollTabPagerView extends FrameLayout implements AbsListView.OnScrollListener, ViewPager.OnPageChangeListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener, IFragmentFinderDelegate,IOnLoadingLayoutDelegate{
    /**
     * Bundle key under which addTab stores each tab's tag.
     */
    public static final String TAB_FRAGMENT_TAG = "TAB_FRAGMENT_TAG";
    /**
     * In milliseconds, for the cover slide on page change.
     */
    public static final int DEFAULT_ANIMATION_DURATION = 300;
    private RelativeLayout mCoverLayout,mHeadLayout;
    private TabPageIndicator mTabIndicator;
    private ViewPager mViewPager;
    private ArrayList<FragmentTabInfo> mFragmentTabs;
    private FragmentManager mFragmentManager;
    /**
     * Makes onGlobalLayout call registerDelegate only once.
     */
    private boolean hasInit = false;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Extra pixels added to the indicator's height in getTabHeight.
     */
    private int mOffsetHeight = 0;
    private ValueAnimator marginAnimator;
    /**
     * Cover top margin saved per page, indexed by pager position; 0 means fully shown and
     * getTabHeight() minus cover height means pinned. It stays null until initTabs, so initTabs
     * must run before any scroll or page callback reaches this view.
     */
    private int[] mCoverMargins;
    /**
     * Lets onScroll act only while the user or a fling moves the list.
     */
    private boolean isListViewScrolling = false;

    private IScrollTabStateChangeDelegate mScrollTabStateChangeDelegate;

    private int mTabIndicatorBgId;
    private FragmentManager fragmentManager;
    private FragmentTabPagerAdapter scrollPagerAdapter;
    private int mTabHeight;
    private int mHeadViewHeight;


    /**
     * Unlike the two-argument constructor, this inflates nothing, so the child views and the tab
     * list stay null.
     */
    public ScrollTabPagerView(Context context) {
        super(context);
    }

    public ScrollTabPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.scrolltab_pagerview_base, this, true);
        mCoverLayout = (RelativeLayout) findViewById(R.id.scroll_tab_cover_view);
        mHeadLayout = (RelativeLayout) findViewById(R.id.scroll_tab_head_view);
        mTabIndicator = (TabPageIndicator) findViewById(R.id.scroll_tab_indicator);
        mViewPager = (ViewPager) findViewById(R.id.scroll_tab_view_pager);

        // The first layout pass is the first point where the current page's fragment and list can
        // be looked up.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        mViewPager.setOnPageChangeListener(this);
        // onTouch is set only on the cover and the indicator, so for both it returns false and
        // their own touch handling goes on.
        mCoverLayout.setOnTouchListener(this);
        mTabIndicator.setOnTouchListener(this);

        mFragmentTabs = new ArrayList<FragmentTabInfo>();

        // Styleable index 0 gives the cover height and index 3 the tab height, defaulting to
        // DensityUtil.dip2px of 118 and 30.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ScrollTabPagerView);
        mHeadViewHeight = typedArray.getDimensionPixelOffset(0, DensityUtil.dip2px(getContext(),118));
        mTabHeight =  typedArray.getDimensionPixelOffset(3, DensityUtil.dip2px(getContext(),30));

        typedArray.recycle();

        ViewGroup.LayoutParams tabLayoutParams = mTabIndicator.getLayoutParams();
        tabLayoutParams.height = mTabHeight;
        mTabIndicator.setLayoutParams(tabLayoutParams);

        ViewGroup.LayoutParams params = mCoverLayout.getLayoutParams();
        params.height = mHeadViewHeight;
        mCoverLayout.setLayoutParams(params);
    }

    /**
     * Like the one-argument constructor, this leaves every child view null.
     */
    public ScrollTabPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public <FRAGMENT_TYPE extends Fragment> void addTab(Class<FRAGMENT_TYPE> clss,
                                                        String tabName) {
        addTab(clss.getName(), clss, tabName, null);
    }

    public <FRAGMENT_TYPE extends Fragment> void addTab(Class<FRAGMENT_TYPE> clss,
                                                        String tabName, Bundle bundle) {
        addTab(clss.getName(), clss, tabName, bundle);
    }

    /**
     * The caller's bundle is cloned, so adding the tag never writes into it. Duplicate tags are
     * not checked.
     */
    public void addTab(String tag, Class clss, String tabName, Bundle bundle) {
        Bundle newBundle;
        if (bundle != null) {
            newBundle = ((Bundle)bundle.clone());
        } else {
            newBundle = new Bundle();
        }
        newBundle.putString(TAB_FRAGMENT_TAG, tag);
        FragmentTabInfo tabInfo = new FragmentTabInfo(tag, clss, tabName, newBundle);
        mFragmentTabs.add(tabInfo);
    }

    /**
     * An index outside 0 through size appends instead. For example, with 3 tabs, index 3 inserts
     * at the end, and both -1 and 7 append.
     */
    public void addTab(int index,String tag, Class clss, String tabName, Bundle bundle){
        Bundle newBundle;
        if (bundle != null) {
            newBundle = ((Bundle)bundle.clone());
        } else {
            newBundle = new Bundle();
        }
        newBundle.putString(TAB_FRAGMENT_TAG, tag);
        FragmentTabInfo tabInfo = new FragmentTabInfo(tag, clss, tabName, newBundle);
        if (index >= 0 && index <= mFragmentTabs.size()) {
            mFragmentTabs.add(index, tabInfo);
        } else {
            mFragmentTabs.add(tabInfo);
        }
    }

    /**
     * Before initTabs the adapter lookup returns null, so nothing is removed.
     */
    public void removeTab(String tag){
        Fragment oldFragment = getFragmentByTag(tag);
        if (oldFragment != null){
            int index = getFragmentIndexByTag(tag);
            mFragmentTabs.remove(index);
        }
    }

    /**
     * Must follow every addTab; the tab count at this moment sets the offscreen limit and the
     * length of mCoverMargins.
     */
    public void initTabs(FragmentManager fm) {
       fragmentManager = fm;
        //初始化adapter
        scrollPagerAdapter = new FragmentTabPagerAdapter(fm, getContext(), mFragmentTabs);
        mViewPager.setAdapter(scrollPagerAdapter);
        // Keeping every page loaded lets each page's list and saved margin stay in place across
        // tab switches.
        mViewPager.setOffscreenPageLimit(mFragmentTabs.size());
        mTabIndicator.setViewPager(mViewPager);
        mTabIndicator.setOnPageChangeListener(this);
        // New entries start at 0, so each page begins with the cover fully shown.
        mCoverMargins = new int[mFragmentTabs.size()];

        mTabIndicator.setCurrentItem(0);
    }

    /**
     * Goes into the inner head layout, so it moves with the cover margin.
     */
    public void addHeadView(View headView){
        mHeadLayout.addView(headView);
    }

    /**
     * 注册监听的回调， 当看 ListView 切换的时候要重新注册一下
     */
    public void registerDelegate() {
        // Wires only a fragment that implements IPullListViewHolder and has a non-null list;
        // otherwise this does nothing. It must be called again after a page change so the new
        // page's scrolls move the cover.
        Fragment curFragment = getFragmentByIndex(mViewPager.getCurrentItem());
        if (curFragment != null && curFragment instanceof IPullListViewHolder) {
            PullToRefreshListView listView = ((IPullListViewHolder)curFragment).getmListView();
            if (listView != null) {
                listView.setOnScrollListener(this);
                listView.setmOnLoadingLayoutDelegate(this);
            }
        }
    }

    /**
     * For callers that already hold the list, such as a fragment whose list was just created.
     */
    public void registerDelegate(PullToRefreshListView listView){
        if (listView != null) {
            listView.setOnScrollListener(this);
            listView.setmOnLoadingLayoutDelegate(this);
        }
    }

    /**
     * Returning false here never consumes the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return view.getId() != R.id.scroll_tab_cover_view && view.getId() != R.id.scroll_tab_indicator;
    }

    /**
     * First tells the delegate whether the target page is pinned, by checking if its saved margin
     * equals the pinned value, then animates from the current top margin. For example, with a
     * 236px cover and a 60px tab height, pinned means -176.
     */
    private void animateSetTabMargins(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mCoverLayout.getLayoutParams();
        if (mScrollTabStateChangeDelegate != null) {
            if (mCoverMargins[position] == getTabHeight() - mCoverLayout.getHeight()) {
                mScrollTabStateChangeDelegate.onScrollToTop();
            } else {
                mScrollTabStateChangeDelegate.onScrollToNormal();
            }
        }
        // This int animator has no target; the update listener below writes each value into the
        // cover's layout params.
        marginAnimator = ObjectAnimator.ofInt(params.topMargin, mCoverMargins[position]);
        marginAnimator.setDuration(DEFAULT_ANIMATION_DURATION);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mCoverLayout.getLayoutParams();
                params.setMargins(0,(Integer) valueAnimator.getAnimatedValue(),0,0);
                mCoverLayout.setLayoutParams(params);
            }
        });
        marginAnimator.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // onScroll calls made while idle, such as those from layout, leave the cover alone.
        if (scrollState == SCROLL_STATE_IDLE) {
            isListViewScrolling = false;
        } else {
            isListViewScrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d("firstVisibleItem", "firstVisibleItem " + firstVisibleItem);

        // Child index 1 is the first item under the list's placeholder row. Its top, minus cover
        // height, gives the margin. With a 236px cover and 60px tab height: top 300 gives 64,
        // clamped to 0; top 200 gives -36; top 40 is at or below the tab height, so the cover pins
        // at -176.
        if (isListViewScrolling) {
            if (firstVisibleItem == 1) {
                View v = absListView.getChildAt(firstVisibleItem);
                int top = mCoverLayout.getHeight();
                // With no child at that index, top stays equal to cover height, which gives a
                // margin of 0.
                if (v != null) {
                    top = v.getTop();
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mCoverLayout.getLayoutParams();
                int marginTop = top - mCoverLayout.getHeight();

                if (top > getTabHeight()) {
                    if (marginTop > 0) {
                        marginTop = 0;
                    }
                    if (mScrollTabStateChangeDelegate != null) {
                        mScrollTabStateChangeDelegate.onScrollToNormal();
                    }

                } else {
                    marginTop = getTabHeight() - mCoverLayout.getHeight();
                    if (mScrollTabStateChangeDelegate != null) {
                        mScrollTabStateChangeDelegate.onScrollToTop();
                    }
                }
                // Saved under the current page so a later page switch can restore it.
                mCoverMargins[mViewPager.getCurrentItem()] = marginTop;
                Log.d("ScrollTabPagerView","onScroll + marginTop " + marginTop);
                params.setMargins(0, marginTop, 0, 0);
                mCoverLayout.setLayoutParams(params);
                mCoverLayout.invalidate();
            } else if (firstVisibleItem == 0) {
                resetCoverHeadToNormal();
            } else if (firstVisibleItem > 1) {
                resetCoverHeadToTop();
                if (mScrollTabStateChangeDelegate != null) {
                    mScrollTabStateChangeDelegate.onScrollToTop();
                }
            }
        }
    }

    /**
     * Saves the pinned margin as well as applying it, so animateSetTabMargins can find this page
     * pinned.
     */
    private void resetCoverHeadToTop() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mCoverLayout.getLayoutParams();
        mCoverMargins[mViewPager.getCurrentItem()] = getTabHeight() - mCoverLayout.getHeight();
        params.setMargins(0, getTabHeight() - mCoverLayout.getHeight(), 0, 0);
        mCoverLayout.setLayoutParams(params);
        mCoverLayout.invalidate();
    }

    private void resetCoverHeadToNormal() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mCoverLayout.getLayoutParams();
        mCoverMargins[mViewPager.getCurrentItem()] = 0;
        params.setMargins(0, 0, 0, 0);
        mCoverLayout.setLayoutParams(params);
        mCoverLayout.invalidate();
    }

    /**
     * 重新设置封面视图的高度
     *
     * @param coverHeight
     */
    public void resetHeadViewHeight(int coverHeight){
        // getTabHeight and the pinned margin use the cover's laid-out height, which follows this
        // value only after the next layout pass.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mCoverLayout.getLayoutParams();
        params.height = coverHeight;
        mCoverLayout.setLayoutParams(params);
        mCoverLayout.invalidate();
    }

    @Override
    public void onHeadLayoutScroll(int scrollDist) {
        Log.d("ScrollTabPagerView","setHeaderScroll: " + scrollDist);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mCoverLayout.getLayoutParams();
        params.setMargins(0, -scrollDist, 0, 0);
        mCoverLayout.setLayoutParams(params);
        mCoverLayout.invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        // Uses the pager's current item rather than position; both name the newly selected page.
        animateSetTabMargins(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (!hasInit) {
            registerDelegate();
            hasInit = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    public void moveToTab(int index) {
        // Only indices at or past the tab count are filtered out here.
        if (index < mFragmentTabs.size()) {
            mViewPager.setCurrentItem(index);
        }
    }

    public void moveToTabByTag(String tag){
        // Before initTabs, and when the adapter returns 0, this moves to the first tab.
        int indexByTag = getFragmentIndexByTag(tag);
        moveToTab(indexByTag);
    }

    public String getTabTagByIndex(int index){
        // The empty-string fallback applies only to the constructors that skip inflation; an
        // out-of-range index throws from ArrayList.get.
        return mFragmentTabs != null ? mFragmentTabs.get(index).getTag() : "";
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public RelativeLayout getmCoverLayout() {
        return mCoverLayout;
    }

    /**
     * Reads 0 for the indicator until it has been laid out, so before layout the result is only
     * mOffsetHeight.
     */
    public int getTabHeight() {
        return mTabIndicator.getHeight() + mOffsetHeight;
    }

    public void setmOffsetHeight(int mOffsetHeight) {
        this.mOffsetHeight = mOffsetHeight;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener mOnPageChangeListener) {
        this.mOnPageChangeListener = mOnPageChangeListener;
    }

    public void setmScrollTabStateChangeDelegate(IScrollTabStateChangeDelegate mScrollTabStateChangeDelegate) {
        this.mScrollTabStateChangeDelegate = mScrollTabStateChangeDelegate;
    }

    @Override
    public int getFragmentIndexByTag(String tag) {
        // Each lookup forwards to the adapter, and yields 0 or null until initTabs has created
        // one.
        return scrollPagerAdapter != null ? scrollPagerAdapter.getFragmentIndexByTag(tag) : 0;
    }

    @Override
    public Fragment getFragmentByTag(String tag) {
        return scrollPagerAdapter != null ? scrollPagerAdapter.getFragmentByTag(tag) : null;
    }

    @Override
    public Fragment getFragmentByIndex(int index) {
        return scrollPagerAdapter != null ? scrollPagerAdapter.getFragmentByIndex(index) : null;
    }

}
