/*
 * Hosts a tabbed ViewPager under a fixed-height head area, inside a pull-to-refresh layout that
 * pulls from the top, built on the parallax pager base class. newInstance stores the tab and head
 * heights in static fields, and initValues turns them into the header height and its scroll limit,
 * so newInstance must run before the view is created. Callers queue pages with addFragment and
 * give a head view or head fragment, then rebuild the pager with changeTab. scrollHeader moves the
 * header with the page scroll and allows refreshing only while the header is fully shown. Refresh
 * pulls and page selections are passed to the listener and callback the caller set.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.desmond.parallaxviewpager.ParallaxPagerAdapter;
import com.desmond.parallaxviewpager.ParallaxViewPagerBaseFragment;
import com.desmond.parallaxviewpager.ScrollTabHolderFragment;
import com.desmond.parallaxviewpager.SlidingTabLayout;
import com.lorrevel.xiaomei.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class HeadPagerFragment extends ParallaxViewPagerBaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    private View mView;
    private FrameLayout fl_head;//上方的头部分大小
    private SlidingTabLayout mNavigBar;
    private View mHeadView;
    /**
     * Static, so every instance shares the values from the last newInstance call; they are not
     * kept in the fragment's arguments.
     */
    public static int mTabHeight;//tab栏的高
    public static int mFlHeadHeight;//上下滑动的fragment框高

    /**
     * Pages in tab order, passed to a new adapter each time setupAdapter runs; the list's size
     * also sets the offscreen page limit.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public HeadPagerFragment(){

    }

    private SwipyRefreshLayout mSwipeRefreshWidget;
    private RefreshListener mRefreshListener;//下拉刷新监听
    private SelectPagerInterface selectPagerInterface;

    public static HeadPagerFragment newInstance(int tabHeight,int headHeight) {
        HeadPagerFragment.mTabHeight = tabHeight;
        HeadPagerFragment.mFlHeadHeight = headHeight;
        HeadPagerFragment fragment = new HeadPagerFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.parallaxviewpager_fragment_headpager, null);

        // Runs before the views are sized, so mHeaderHeight is already set when the pages receive
        // it below.
        initValues();
        fl_head = (FrameLayout) mView.findViewById(R.id.fl_head);
        mViewPager = (ViewPager) mView.findViewById(R.id.parallax_view_pager);
        mNavigBar = (SlidingTabLayout) mView.findViewById(R.id.parallax_navig_tab);

        //设置高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The tab bar and the head frame take the exact pixel heights given to newInstance,
        // replacing the layout's own heights.
        params.height = mTabHeight;
        // Zero, the default, keeps the tab strip's own indicator thickness; setIndicatorHeight
        // only has an effect if it is called before the view is created.
        if(indicatorHeight != 0){
            mNavigBar.mTabStrip.setSelectedIndicatorThicknessDips(indicatorHeight);
        }
        mNavigBar.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.height = mFlHeadHeight;
        fl_head.setLayoutParams(params2);

        // Runs only when a head view was set, and only for pages added before this point; each
        // page gets the combined height, e.g. head 200 plus tab 48 gives 248. Every page must be a
        // ScrollTabHolderFragment or the cast throws.
        if(mHeadView != null){
            fl_head.addView(mHeadView);

            for(int i = 0;i < fragments.size();i++){
                Fragment fragment = fragments.get(i);
                ((ScrollTabHolderFragment)fragment).setHeadViewHeight(mHeaderHeight);
            }
        }

        mHeader = mView.findViewById(R.id.parallax_header);

        mSwipeRefreshWidget = (SwipyRefreshLayout) mView.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mSwipeRefreshWidget.setDirection(SwipyRefreshLayoutDirection.TOP);

        // Restores the translations that onSaveInstanceState wrote under the same keys.
        if (savedInstanceState != null) {
            fl_head.setTranslationY(savedInstanceState.getFloat("image_translation_y"));
            mHeader.setTranslationY(savedInstanceState.getFloat("header_translation_y"));
        }

        setupAdapter();

        return mView;
    }

    /**
     * 添加要显示的Fragment
     * @param fragment
     */
    public void addFragment(Fragment fragment){
        fragments.add(fragment);
    }

    /**
     * 添加显示的HeadView
     * @param headView
     */
    public void setHeadView(View headView){
        this.mHeadView = headView;
    }

    /**
     * Puts the fragment into the head frame through the child fragment manager, replacing any
     * fragment already there; does nothing while not attached to an activity. Allowing state loss
     * lets the commit run after state was saved, but then the change is not restored.
     */
    public void setHeadFragment(Fragment fragment){
        if (getActivity() != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fl_head, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 删除fragment
     */
    public void clearTab(){
        fragments.clear();
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new adapter only once the pager view exists; before that, the setupAdapter call in
     * onCreateView picks up the queued pages.
     */
    public void changeTab(){
        if(mViewPager != null){
            setupAdapter();
        }
    }

    @Override
    protected void initValues() {
        mHeaderHeight = mFlHeadHeight + mTabHeight;
        mMinHeaderHeight = mHeaderHeight;
        mMinHeaderTranslation = -mMinHeaderHeight + mTabHeight;
    }

    @Override
    public void setHeadViewHeight(int headViewHeight) {

    }

    @Override
    public void setFootViewHeight(int footViewHeight) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("image_translation_y", fl_head.getTranslationY());
        outState.putFloat("header_translation_y", mHeader.getTranslationY());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupAdapter() {
        // A new adapter is made from the current page list each time. An offscreen limit equal to
        // the page count keeps every page alive once it has been created.
        mAdapter = new ParallaxPagerAdapter(getChildFragmentManager(),fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(selectPagerInterface != null){
                    selectPagerInterface.selectPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setOffscreenPageLimit(fragments.size());
        mNavigBar.setOnPageChangeListener(getViewPagerChangeListener());
        mNavigBar.setViewPager(mViewPager);
    }

    @Override
    protected void scrollHeader(int scrollY) {
        // The translation follows the scroll but stops at mMinHeaderTranslation: with -200,
        // scrollY 50 gives -50 and scrollY 300 gives -200. Refresh and focus stay on only while
        // the translation is at least 0.
        float translationY = Math.max(-scrollY, mMinHeaderTranslation);
        mHeader.setTranslationY(translationY);

        mSwipeRefreshWidget.setEnabled(translationY >= 0);

        mSwipeRefreshWidget.setFocusable(translationY >= 0);
        mSwipeRefreshWidget.setFocusableInTouchMode(translationY >= 0);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if(mRefreshListener != null){
            mRefreshListener.startRefersh();
        }
    }

    private int indicatorHeight = 0;

    public void setIndicatorHeight(int height){
        this.indicatorHeight = height;
    }

    public void setRefreshListener(RefreshListener listener){
        this.mRefreshListener = listener;
    }

    /**
     * Needs the view, since the refresh layout is looked up in onCreateView.
     */
    public void setRefreshing(boolean refresh){
        mSwipeRefreshWidget.setRefreshing(refresh);
    }

    public void setSelectPagerInterface(SelectPagerInterface selectPagerInterface){
        this.selectPagerInterface = selectPagerInterface;
        // Reports position 0 at once, because the pager starts on its first page.
        selectPagerInterface.selectPage(0);
    }


   public interface RefreshListener{
        public void startRefersh();
    }

    interface SelectPagerInterface{
        public void selectPage(int pos);
    }
}
