package com.lorrevel.xiaomei.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * SwipeRefreshLayout that also loads more: when the user scrolls its list (a direct AbsListView
 * child) to the last row, OnLoadListener.onLoad is called once until stopRefresh.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnRefreshListener mRefreshListener;
    private OnLoadListener mOnLoadListener;
    private AbsListView mListView;
    private boolean isLoading;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        mRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; mListView == null && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mListView = (AbsListView) getChildAt(i);
                mListView.setOnScrollListener(this);
            }
        }
    }

    /**
     * Shows the spinner and refreshes as a pull would.
     */
    public void startRefresh() {
        setRefreshing(true);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Ends a refresh or a load.
     */
    public void stopRefresh() {
        setRefreshing(false);
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll the user makes loads, so a short list does not load by merely being laid out.
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isRefreshing() && mOnLoadListener != null
                && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            isLoading = true;
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
