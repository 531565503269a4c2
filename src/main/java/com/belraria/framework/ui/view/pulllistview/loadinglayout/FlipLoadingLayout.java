package com.belraria.framework.ui.view.pulllistview.loadinglayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.belraria.framework.R;
import com.belraria.framework.ui.view.pulllistview.PullToRefreshBase;

/**
 * An arrow that flips when a release would refresh, replaced by a progress bar while refreshing.
 */
@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {

	private static final int FLIP_DURATION = 150;

	private final Animation mRotateAnimation, mResetRotateAnimation;

	public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		mRotateAnimation = flip(0, -180);
		mResetRotateAnimation = flip(-180, 0);
	}

	private static Animation flip(float from, float to) {
		Animation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(FLIP_DURATION);
		a.setFillAfter(true);
		return a;
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
		// The arrow points down; at the end of the list it starts pointing up.
		mHeaderImage.setRotation(mMode == PullToRefreshBase.Mode.PULL_FROM_END ? 180 : 0);
	}

	@Override
	public void onPullImpl(float scaleOfLayout) {
	}

	@Override
	public void pullToRefreshImpl() {
		if (mRotateAnimation == mHeaderImage.getAnimation()) {
			mHeaderImage.startAnimation(mResetRotateAnimation);
		}
	}

	@Override
	public void refreshingImpl() {
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void releaseToRefreshImpl() {
		mHeaderImage.startAnimation(mRotateAnimation);
	}

	@Override
	public void resetImpl() {
		mHeaderImage.clearAnimation();
	}

	@Override
	public int getDefaultDrawableResId() {
		return R.drawable.xlistview_arrow;
	}
}
