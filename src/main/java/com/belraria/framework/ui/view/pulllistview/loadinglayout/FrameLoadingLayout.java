/*
 * Builds a pull-to-refresh loading layout by handing the mode, scroll direction and styled
 * attributes straight to LoadingLayout, and supplies the list-view arrow as the drawable used when
 * no other is given; it overrides the pull, refresh, release and reset hooks that LoadingLayout
 * requires.
 */
package com.belraria.framework.ui.view.pulllistview.loadinglayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.belraria.framework.R;
import com.belraria.framework.ui.view.pulllistview.PullToRefreshBase;

/**
 * 关于这个类： <br/>
 * 逐帧动画的LoadingLayout
 * 
 */
@SuppressLint("ViewConstructor")
public class FrameLoadingLayout extends LoadingLayout {
	/** 当移动一个LoadingLayout的高度放大系数 **/
	private static final int SCALE_BASE = 15;
	
	
	public FrameLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	public void onPullImpl(float scaleOfLayout) {
	}

	@Override
	public void pullToRefreshImpl() {
	}

	@Override
	public void refreshingImpl() {
	}

	@Override
	public void releaseToRefreshImpl() {
	}

	@Override
	public void resetImpl() {
	}

	@Override
	public int getDefaultDrawableResId() {
		// The same arrow is returned whatever the pull mode is, so the header and the footer both
		// show it.
		return R.drawable.xlistview_arrow;
	}

	public void resetImageRotation() {
	}

}
