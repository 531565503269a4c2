/*
 * A vertical layout stacking a caller-supplied header, a sliding tab strip and a ViewPager inside
 * an observable scroll view, wrapped in a two-way pull-to-refresh layout. As the content scrolls,
 * the tab strip is relaid out to follow the pager and stops at stickHeight, while the sticky
 * header's alpha rises with the scroll. Pages report their content height by broadcast, and the
 * pager takes the current page's height, never less than its initial height. Pulls are forwarded
 * to the current page as refresh or load-more, with the bottom pull enabled only while that page
 * has more data.
 */
package com.lorrevel.xiaomei.ui.view.HeadPager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.BundleConstFramework;
import com.desmond.parallaxviewpager.IconTextPagerAdapter;
import com.desmond.parallaxviewpager.SlidingTabLayout;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class HeadPagerScrollView extends LinearLayout implements
        SwipyRefreshLayout.OnRefreshListener, ObservableScrollView.ScrollViewListener {

    /**
     * Action of the broadcast in which pages send their content height and page position.
     */
    public static final String ACTION_HEIGHT_CHANGE = "action.content.height.change";
    public ViewPager mViewPager;
    public SlidingTabLayout mTabIndicator;
    public IconTextPagerAdapter mAdapter = null;

    private FrameLayout fl_head;
    private View stickHeaderView;
    private SwipyRefreshLayout swipelayout;
    /**
     * 最上面标记值。滑动后会一直变的，不断改变tablayout的位置。
     * 改变的是第一位的y值，后续的值通过尺寸关系就可以知道。
     */
    private int scrollY = -1;
    /**
     * pager 第一次的高度值。在获得头部view的初始高度时在主线程里面设置。
     */
    private int pagerFirstHeight = -1;

    /**
     * 返回每次pager显示的高度。
     */
    private int viewHeights[] = null;


    /**
     * Header height read by the posted runnable from addHeadView; it stays 0 until that runnable
     * runs, and onScrollChanged divides by half of it.
     */
    private int headHeight;
    /**
     * 接受当fragment里面的view高度改变时传过来的广播。
     */
    private ViewHeightBroadCast heightBroadCast;

    public HeadPagerScrollView(Context context) {
        super(context);
        init(context);
    }

    public HeadPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_headpager, this,
                true);
        setVerticalScrollBarEnabled(false);
        mViewPager = (ViewPager) findViewById(R.id.scroll_tab_view_pager);
        mTabIndicator = (SlidingTabLayout) findViewById(R.id.scroll_tab_indicator);
        ObservableScrollView sv_content = (ObservableScrollView) findViewById(R.id.sv_content);
        sv_content.setScrollViewListener(this);
        RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        rl_content.bringChildToFront(mTabIndicator);
        // Runs after each layout pass, so the tab strip's manual position, which a new layout of
        // its parent replaces, is applied again.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        setTabIndicatorY();
                    }

                });

        swipelayout = (SwipyRefreshLayout) findViewById(R.id.swipelayout);
        swipelayout.setOnRefreshListener(this);
        // Both directions at start; setRefreshDirection narrows this to TOP when the current page
        // reports no more data.
        swipelayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        fl_head = (FrameLayout)findViewById(R.id.fl_head);

        // Created here but registered only in onAttachedToWindow.
        heightBroadCast = new ViewHeightBroadCast();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered while the view is attached and unregistered on detach.
        IntentFilter filter = new IntentFilter();
        filter.addAction(HeadPagerScrollView.ACTION_HEIGHT_CHANGE);
        getContext().registerReceiver(heightBroadCast, filter);
    }



    @Override
    public void onScrollChanged(int x, int y) {
        LogUtils.d("scroll" + y);
        scrollY = y;
        setTabIndicatorY();
        // stickHeaderView must be set before the content scrolls. Example: headHeight 400 and y
        // 100 give 100 / 200 = 0.5, reaching 1 at y 200.
        stickHeaderView.setAlpha((float)y / (headHeight/2));
    }

    private void setTabIndicatorY() {
        // Places the strip just above the pager, lifted by the scroll offset, then clamped at
        // stickHeight: pager top 600, tab height 80 and scrollY 300 give 220; at scrollY 500 the
        // result 20 is raised to stickHeight 150. Before any scroll, scrollY is -1, one pixel
        // lower.
        int tabY = mViewPager.getTop() - mTabIndicator.getHeight()
                - scrollY;
        if (tabY < stickHeight) {
            tabY = stickHeight;
        }
        mTabIndicator.layout(0, tabY, mTabIndicator.getWidth(), tabY
                + mTabIndicator.getHeight());
    }

    private int stickHeight = 0;

    public void setStickHeight(float stickHeight) {
        // Truncated to int; the lowest y the tab strip reaches, where it sticks.
        this.stickHeight = (int) stickHeight;
    }

    /**
     * 设置粘性头。设置之后像透明度变化就靠它了。
     * @param stickHeaderView
     */
    public void setStickHeaderView(View stickHeaderView) {
        this.stickHeaderView = stickHeaderView;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(heightBroadCast);
    }

    /*=====================头上要顶着的东西 start===========================*/

    /**
     * 设置好后马上更新头部的view。保证基础数据是正确的
     * @param view
     */
    public void  addHeadView(View view){
        fl_head.addView(view);
        // Posted rather than run now because fl_head's height includes the new view only after a
        // layout pass; pagerFirstHeight becomes header plus pager height, e.g. 300 + 900 = 1200.
        mViewPager.post(new PagerFirstHeightRunnable());
        fl_head.post(new PagerFirstHeightRunnable());
    }

    /**
     * 按当前页的内容高度设置viewpager高度，不小于初始高度。
     */
    private void setViewPagerHeight(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        // Needs viewHeights from initTabs; a page that has not reported is 0, so the pager keeps
        // pagerFirstHeight. Example: with 1200 as first height, a report of 1500 gives 1500 and
        // 800 gives 1200.
        int height = viewHeights[mViewPager.getCurrentItem()];
        params.height = Math.max(pagerFirstHeight, height);
        mViewPager.setLayoutParams(params);
        mViewPager.requestLayout();
    }

    private class PagerFirstHeightRunnable implements Runnable{
        @Override
        public void run() {
            headHeight = fl_head.getHeight();
            LogUtils.d("top2" + headHeight);
            pagerFirstHeight = headHeight + mViewPager.getHeight();
        }

    }

    /*=====================头上要顶着的东西 end===========================*/


    public void initTabs(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {

        // One slot per page, starting at 0, filled by ViewHeightBroadCast with each page's
        // reported height.
        viewHeights = new int[fragments.size()];

        mAdapter = new IconTextPagerAdapter(
                fragmentManager, fragments);

        mViewPager.setAdapter(mAdapter);
        // An offscreen limit equal to the page count keeps every fragment's view in memory instead
        // of destroying views of distant pages.
        mViewPager.setOffscreenPageLimit(fragments.size());

        mTabIndicator.setViewPager(mViewPager);
        mViewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        setRefreshDirection(position);
                        setViewPagerHeight();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
    }

    private void setRefreshDirection(int position) {
        // Ends any spinner still shown before the new page's direction is applied.
        swipelayout.setRefreshing(false);
        Fragment fragment = mAdapter.getItem(position);
        // Casts without a check, so every fragment given to initTabs must implement
        // PagerFragmentDelegate; refershData and loadMoreData instead skip other fragments.
        if(((PagerFragmentDelegate)fragment).hasMore()){
            swipelayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        }else{
            swipelayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
    }

    /**
     * 刷新当前页数据
     */
    public void refershData() {
        Fragment fragment = mAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment instanceof PagerFragmentDelegate) {
            ((PagerFragmentDelegate) fragment).refershData();
        }
    }

    /**
     * 加载更多
     */
    public void loadMoreData() {
        Fragment fragment = mAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment instanceof PagerFragmentDelegate) {
            ((PagerFragmentDelegate) fragment).loadMoreData();
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The spinner keeps going until a height broadcast or a page change calls
        // setRefreshing(false).
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            refershData();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            loadMoreData();
        }
    }



    public class ViewHeightBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            // Stops the spinner for any received intent, before the action is checked, so a page's
            // height report also ends a pending refresh or load-more.
            swipelayout.setRefreshing(false);
            if (TextUtils.equals(HeadPagerScrollView.ACTION_HEIGHT_CHANGE, intent.getAction())) {
                int height = intent.getIntExtra(BundleConst.KEY_VIEW_HEIHGT, 0);
                int position = intent.getIntExtra(BundleConstFramework.KEY_POSITION, 0);
                // Broadcasts arriving before initTabs, or with a position outside the pages, are
                // dropped; missing extras default to 0.
                if (viewHeights == null || position < 0 || position >= viewHeights.length) {
                    return;
                }
                viewHeights[position] = height;
                setViewPagerHeight();
                setRefreshDirection(mViewPager.getCurrentItem());
            }

        }

    }
}
