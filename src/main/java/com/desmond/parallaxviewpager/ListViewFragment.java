/*
 * Tab page of a parallax pager that hosts a ListView. It pads the list with a placeholder header
 * sized to the shared pager header and an optional footer. It reports every scroll to the holder
 * along with its page position and calls loadMore near the list's end. adjustScroll lets the
 * holder line this list up with a given header offset.
 */
package com.desmond.parallaxviewpager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.BundleConstFramework;
import com.belraria.framework.R;
import com.belraria.framework.orm.activeandroid.util.Log;

public class ListViewFragment extends ScrollTabHolderFragment {

    protected ListView mListView;
    protected int mPosition;
    /**
     * Threshold for loadMore: more rows are requested only when the list holds more than this many
     * items.
     */
    private int mPageSize = 20;
    private View placeHolderView;//headview占位View
    private View footView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must carry the position, and mListView must already be set, because the
        // helpers below dereference it.
        mPosition = getArguments().getInt(BundleConstFramework.KEY_POSITION);
        placeHolderView = View.inflate(getActivity(), R.layout.header_placeholder, null);
        addHeaderView();
        // The footer reuses the placeholder layout; addFootView attaches it only once its height
        // is at least 30.
        footView = View.inflate(getActivity(), R.layout.header_placeholder, null);
        addFootView();
        setListViewOnScrollListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 调整滚动
     */
    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {

        // Positions item 1, just below the placeholder at position 0, scrollHeight pixels from the
        // top.
        if (mListView != null) {
            // Skips when asked for offset 0 but the list has already scrolled past the
            // placeholder, so a scrolled page stays where it is.
            if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
                return;
            }
            //从指定的位置，指定的偏移量
            mListView.setSelectionFromTop(1, scrollHeight);
        }
    }

    /**
     * ListView 监听滑动事件
     */
    protected void setListViewOnScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
                }
                // Example: 15 first visible plus 10 visible reaches a total of 25, and 25 exceeds
                // 20, so loadMore runs; a 12-item list never triggers it. The call repeats on each
                // scroll callback while the end stays visible.
                if ((firstVisibleItem + visibleItemCount >= totalItemCount) && mPageSize < totalItemCount)
                    loadMore();
            }
        });
    }

    @Override
    public void setHeadViewHeight(int headViewHeight) {
        super.setHeadViewHeight(headViewHeight);
        // Reapplies the new height to the placeholder.
        addHeaderView();
    }

    @Override
    public void setFootViewHeight(int footViewHeight) {
        super.setFootViewHeight(footViewHeight);
        addFootView();
    }

    private void addHeaderView() {
        Log.d("mHeadViewHeight  " + mHeadViewHeight);
        if (placeHolderView != null) {
            // Heights below 30 are treated as unset and replaced by the tab height plus the pager
            // header height from the dimensions.
            if (mHeadViewHeight < 30) {
                mHeadViewHeight = getResources().getDimensionPixelSize(R.dimen.tab_height) + getResources().getDimensionPixelSize(R.dimen.pager_header_height);
            }
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            layoutParams.height = mHeadViewHeight;
            placeHolderView.setLayoutParams(layoutParams);
            // Removing before adding keeps a single copy of the placeholder in the list each time
            // the height changes.
            mListView.removeHeaderView(placeHolderView);
            mListView.addHeaderView(placeHolderView);
        }
    }

    private void addFootView() {
        Log.d("mHeadViewHeight  " + mFootViewHeight);
        // A height under 30 leaves the footer as it is, neither added nor removed.
        if (footView != null && mFootViewHeight >= 30) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            layoutParams.height = mFootViewHeight;
            footView.setLayoutParams(layoutParams);
            mListView.removeFooterView(footView);
            mListView.addFooterView(footView);
        }
    }

    /**
     * Empty hook for subclasses, called from onScroll.
     */
    public void loadMore() {

    }
}
