/*
 * A ListView that is its own scroll listener: reaching the bottom asks an OnBorderListener for
 * more rows, and a footer with a progress bar and tip text shows the result. Callers drive it with
 * setHadMore and setLoading. While loading is true, bottom hits are ignored, and clearing it
 * switches the footer to a "no more" or "tap to load" state. It also records whether the top item
 * moved up or down, and measures itself at full content height.
 */
package com.lorrevel.xiaomei.ui.view.HeadPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belraria.framework.orm.activeandroid.util.Log;
import com.lorrevel.xiaomei.R;

public class BorderListView extends ListView
		implements AbsListView.OnScrollListener {

	private OnBorderListener onBorderListener;
	/**
	 * Used as a position flag rather than the real scroll state: IDLE when the first item's top is
	 * at 0, TOUCH_SCROLL at the bottom, FLING otherwise.
	 */
	public int myScrollState;// 当前滚动状态
	private boolean isLoading;
	private TextView tv_loading_tip;
	private View progressView;
	private boolean hadMore;
	/**
	 * Static, so every instance shares one value, written by whichever list last changed scroll
	 * state with item 0 on screen.
	 */
	public static boolean moveDown = false;

	//判断上下滑动
	private int perFirstItemTop = 0;
	/**
	 * Saved by onScroll so that onScrollStateChanged, which gets no position, knows whether item 0
	 * is visible.
	 */
	private int mFirstVisibleItem = 0;

	private View footView;

	public BorderListView(Context context) {
		super(context);
		init();
	}

	public BorderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BorderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		myScrollState = OnScrollListener.SCROLL_STATE_FLING;
		isLoading = false;
		setOnScrollListener(this);
		hadMore = false;
		footView =  View.inflate(getContext(), R.layout.border_foot_view, null);
		// The footer is a manual trigger; setNoMoreView makes it clickable only when the list
		// holds no data rows.
		footView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (onBorderListener != null) {
					onBorderListener.onRefersh();
					onBorderListener.onLoadMore();
					setLoadingMoreView();
				}
			}
		});
		progressView = footView.findViewById(R.id.progressBar);
		tv_loading_tip = (TextView) footView.findViewById(R.id.tv_loading_tip);
		addFooterView(footView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height of a quarter of Integer.MAX_VALUE lets the list measure all its rows,
		// so an outer scroll view does the scrolling; the shift keeps the value inside a
		// MeasureSpec's size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//判断上下滚动
		if (this.mFirstVisibleItem == 0) {
			View v = view.getChildAt(0);
			int vTop = v.getTop();
			if (vTop == 0) {
				myScrollState = OnScrollListener.SCROLL_STATE_IDLE;
			} else {
				myScrollState = OnScrollListener.SCROLL_STATE_FLING;
			}

			// Example: a previous top of 0 and a current top of -40 give moveDown false; going
			// from -40 back to 0, or an unchanged top, gives true.
			if (this.perFirstItemTop > vTop) {
				moveDown = false;
			} else {
				moveDown = true;
			}
			this.perFirstItemTop = v.getTop();
		} else {
			myScrollState = OnScrollListener.SCROLL_STATE_FLING;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		Log.d("BorderListView totalItemCount "+totalItemCount);
		//当listview滚到底部
		if((firstVisibleItem + visibleItemCount == totalItemCount)){
			myScrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			if (onBorderListener != null){
				// onScroll fires on every scroll frame, so this guard, set by setLoading(true),
				// prevents repeated onLoadMore calls.
				if (isLoading){
					return;
				}
				if(hadMore){
					setLoadingMoreView();
					onBorderListener.onLoadMore();
				}else{
					setNoMoreView();
				}
			}

		} else if (firstVisibleItem > 1) {
			myScrollState = OnScrollListener.SCROLL_STATE_FLING;
		}
		mFirstVisibleItem = firstVisibleItem;

	}

	/**
	 * 判定第一条item是否滑到顶部
	 */
	public boolean isFirstChildOnTopInAbsListView(AbsListView absListView) {
		// 第一个可见的view位置
		int firstVisiblePosition = absListView.getFirstVisiblePosition();
		// True when position 0 is first visible and its top is not above the list's edge; a list
		// with no children at position 0 also counts as at the top.
		boolean first = true;
		if (firstVisiblePosition == 0) { // 如果第一个可见位置是第一个
			if (absListView.getChildCount() > 0) {
				View firstVisibleView = absListView.getChildAt(0);
				int top = firstVisibleView.getTop();
				if (top < 0) {
					first = false;
				}
			}
		} else {
			first = false;
		}
		return first;
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	public void setHadMore(boolean hadMore) {
		this.hadMore = hadMore;
	}

	/**
	 * 设置加载更多状态
	 */
	private void setLoadingMoreView() {
		footView.setClickable(false);
		tv_loading_tip.setText("正在加载更多...");
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置没有更多状态，就是不显示“加载更多”
	 */
	private void setNoMoreView() {
		progressView.setVisibility(View.GONE);
		// This adapter includes the footer row, so a count of 1 or less means no data rows and the
		// footer offers a tap instead of a no-more message.
		int count = this.getAdapter().getCount();
		if (count <= 1) {
			tv_loading_tip.setText("点击加载");
			footView.setClickable(true);
		} else {
			tv_loading_tip.setText("没有更多了");
			footView.setClickable(false);
		}
	}


	/**
	 * 正在加载更多
	 */
	public void setLoading(boolean isLoading) {
		// Clearing the flag shows the idle footer whatever hadMore is; the loading look returns
		// when onScroll next hits the bottom with hadMore true.
		this.isLoading = isLoading;
		if(!isLoading){
			setNoMoreView();
		}
	}
	public interface OnBorderListener {

		/**
		 * 下拉加载更多的时候
		 */
		void onLoadMore();
		/**
		 * 刷新可以加载更多
		 */
		void onRefersh();
	}

	public boolean getMoveDown() {
		return moveDown;
	}

}
