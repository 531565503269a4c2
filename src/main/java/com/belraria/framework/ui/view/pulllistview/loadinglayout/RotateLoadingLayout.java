package com.belraria.framework.ui.view.pulllistview.loadinglayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.belraria.framework.R;
import com.belraria.framework.ui.view.pulllistview.PullToRefreshBase;

/**
 * An image that turns with the pull distance and spins while refreshing.
 */
@SuppressLint("ViewConstructor")
public class RotateLoadingLayout extends LoadingLayout {

	private static final int ROTATION_DURATION = 1200;

	private final Animation mRotateAnimation;

	public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(ROTATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	public void onPullImpl(float scaleOfLayout) {
		mHeaderImage.setRotation(scaleOfLayout * 90);
	}

	@Override
	public void pullToRefreshImpl() {
	}

	@Override
	public void refreshingImpl() {
		mHeaderImage.startAnimation(mRotateAnimation);
	}

	@Override
	public void releaseToRefreshImpl() {
	}

	@Override
	public void resetImpl() {
		mHeaderImage.clearAnimation();
		mHeaderImage.setRotation(0);
	}

	@Override
	public int getDefaultDrawableResId() {
		return R.drawable.xlistview_arrow;
	}
}
