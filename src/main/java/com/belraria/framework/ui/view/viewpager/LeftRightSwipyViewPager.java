/*
 * A ViewPager that tracks whether the current drag moves left or right by comparing successive
 * pixel offsets. It exposes those flags through getMoveLeft and getMoveRight, and forwards each
 * scroll step and each page selection to an optional ChangeViewCallback. Both constructors
 * register the same internal page-change listener, which holds all direction and scroll state.
 */
package com.belraria.framework.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

public class LeftRightSwipyViewPager extends ViewPager {
	
	private boolean left = false;
	private boolean right = false;
	private boolean isScrolling = false;
	/**
	 * Starts at -1, below any offset the pager reports, so the first scroll callback counts as
	 * moving right.
	 */
	private int lastValue = -1;
	private ChangeViewCallback changeViewCallback = null;
	
	public LeftRightSwipyViewPager(Context context) {
		super(context);
		init();
	}
	
	public LeftRightSwipyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// The listener field is already set here because field initializers run before the rest of
		// the constructor body.
		this.addOnPageChangeListener(listener);
	}

	public OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			
			// isScrolling is true only while the finger drags, and settling clears both direction
			// flags.
			if(state==SCROLL_STATE_DRAGGING) {
				isScrolling = true;
			} else {
				isScrolling = false;
			}
			if(state==SCROLL_STATE_SETTLING) {
				right = left = false;
			}
		}

		/**
		 * 根据偏移像素的变化判断滑动方向，并回调给{@link ChangeViewCallback}
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Log.d("onPageScrolled", "positionOffsetPixels--"+positionOffsetPixels);
			// With a last offset of 120 px, a new offset of 180 px sets right and 90 px sets left;
			// an unchanged value clears both.
			if(lastValue<positionOffsetPixels) {
				right = true;
				left = false;
			} else if(lastValue>positionOffsetPixels) {
				right = false;
				left = true;
			} else if(lastValue==positionOffsetPixels) {
				right = left = false;
			}
			
			// Stored before the callback so the next comparison is made against this step.
			lastValue = positionOffsetPixels;
			
			if( changeViewCallback!= null ) {
				changeViewCallback.changeView(left, right, position, positionOffset);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if( changeViewCallback!= null ) {
				changeViewCallback.currentPageIndex(position);
			}
		}
		
	};
	
	public boolean getMoveRight() {
		return right;
	}
	
	public boolean getMoveLeft() {
		return left;
	}
	
	public void setChangeViewCallback( ChangeViewCallback callback ) {
		changeViewCallback = callback;
	}
	
	public interface ChangeViewCallback {
		
		/**
		 * 界面跟随手势变化时回调
		 * @param isleft
		 * @param isright
		 * @param position
		 * @param positionOffset
		 */
		public void changeView(boolean isleft, boolean isright, int position, float positionOffset);
		/**
		 * 当滑过某个页面后该方法被调用，报告当前的Page的索引号
		 * @param position
		 */
		public void currentPageIndex(int position);
	}

}
