/*
 * Base class for pages of a parallax pager: it finds its host in onAttach and drops it in
 * onDetach, so mScrollTabHolder is set only while attached and only under a parent fragment that
 * is a ScrollTabHolder. The scroll callbacks and adjustScroll do nothing here, and the head and
 * foot heights are only stored in protected fields.
 */
package com.desmond.parallaxviewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * A page of a parallax pager. It reports its scrolling to the parent fragment that hosts the pager,
 * when that parent is a ScrollTabHolder.
 */
public class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;
    protected int mHeadViewHeight;
    protected int mFootViewHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A page without a parent fragment, or with a parent of another type, keeps
        // mScrollTabHolder null.
        if (getParentFragment() instanceof ScrollTabHolder) {
            mScrollTabHolder = (ScrollTabHolder) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached page no longer refers to its former host.
        mScrollTabHolder = null;
    }

    @Override
    public void onRecyclerViewScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int scrollx, int scrolly, int oldScrollX, int oldScrollY, int pagerPosition) {
    }

    @Override
    public void setHeadViewHeight(int headViewHeight) {
        mHeadViewHeight = headViewHeight;
    }

    @Override
    public void setFootViewHeight(int footViewHeight) {
        mFootViewHeight = footViewHeight;
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
    }
}
