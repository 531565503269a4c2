/*
 * Receives scroll events from a pager's list, recycler or scroll views, each tagged with its page
 * position, and sets header and footer heights and the scroll alignment.
 */
package com.desmond.parallaxviewpager;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 滑动事件的抽象
 */
public interface ScrollTabHolder {
    /**
     * RecyclerView 滑动 监听
     */
    void onRecyclerViewScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);

    /**
     * ListViewFragment's scroll listener calls this on every scroll with the fragment's page
     * position.
     */
    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);

    void onScrollViewScroll(ScrollView view, int scrollx, int scrolly, int oldScrollX, int oldScrollY, int pagerPosition);

    /**
     * 设置HeaderViewHeight
     *
     * @param headViewHeight header view 和 tag bar 的高度和
     */
    void setHeadViewHeight(int headViewHeight);

    void setFootViewHeight(int footViewHeight);

    /**
     * ListViewFragment's version places item 1 scrollHeight pixels from the top of its list.
     */
    void adjustScroll(int scrollHeight, int headerHeight);
}
