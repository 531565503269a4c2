/*
 * Shows a ViewPager of banner pages that advances itself every two seconds, with a row of dot
 * views marking the current page. After inflation, initView builds one dot per loaded banner and
 * replaces the pager's scroller with one that uses a fixed, eased animation. setAdapter must be
 * called afterwards; it starts the pager at a high index that maps to the first dot. One Runnable
 * posted on the app's main handler drives autoplay, and page callbacks, touches and
 * onPause/onResume cancel or reschedule it.
 */
package com.lorrevel.xiaomei.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.belraria.framework.ui.view.viewpagerindicator.CirclePageIndicator;
import com.belraria.framework.utils.DensityUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.ui.adapter.BannerViewPagerAdapter;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.lorrevel.xiaomei.xiaomeiApp;

import java.lang.reflect.Field;

/**
 * 滚动的图片
 * 
 */
public class BannerScrollView extends FrameLayout implements
		ViewPager.OnPageChangeListener {

	private LinearLayout ll_points;
	private ViewPager mViewPager;
	private static final long TIME = 2000;// 自动滚动的时间间隔
	private BannerViewPagerAdapter mPageAdapter;
	private CirclePageIndicator mIndicator;
	/**
	 * Index of the dot that is currently enabled, kept as a position modulo the banner view count
	 * so that it is always a valid child index of ll_points.
	 */
	private int previousSelectPosition = 0;

	public BannerScrollView(Context context) {
		super(context);
	}

	public BannerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public BannerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView(getContext());
	}

	public void setCurrentItem(int pos) {
		mIndicator.setCurrentItem(pos);
	}

	/**
	 * The host calls onPause to stop autoplay; onResume restarts the full delay from zero, because
	 * addRunnable clears any pending post first.
	 */
	public void onPause() {
		removeRunnable();
	}

	public void onResume() {
		addRunnable();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mIndicator.setOnPageChangeListener(listener);
	}

	public void setTitle(String pTitle) {
	}

	public void setMsg(String pMsg) {
	}

	// 设置适配器
	public void setAdapter(BannerViewPagerAdapter pAdaptor) {
		mPageAdapter = pAdaptor;
		mViewPager.setAdapter(mPageAdapter);
		mIndicator.setViewPager(mViewPager);
		int size = mPageAdapter.mLstView.size();
		if (size == 0) {
			size = 1;
		}
		// The pager starts at the largest multiple of size not above this constant, so the
		// starting position modulo size is 0. For example, size 4 gives n = 3 and itemPosition
		// 1073741820, while size 3 gives n = 0 and itemPosition 1073741823.
		int n = 1073741823 % size;
		int itemPosition = 1073741823 - n;
		mViewPager.setCurrentItem(itemPosition);
		// The start position maps to dot 0, and every dot was created disabled, so this lights the
		// first one.
		ll_points.getChildAt(previousSelectPosition).setEnabled(true);
	}

	private static final int TIME_ANIM = 1500;// 动画时间
	/**
	 * Quintic ease-out: f(t) = (t-1)^5 + 1, so f(0) = 0 and f(1) = 1, and f(0.5) is already
	 * 0.96875, meaning the page moves fast at first and then settles.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	/**
	 * 初始化View
	 * 
	 * @param pContext
	 */
	private void initView(Context pContext) {
		mViewPager = (ViewPager) findViewById(R.id.banner_viewpager);
		ll_points = (LinearLayout) findViewById(R.id.ll_point);
		// The dot count comes from this banner list, not from the adapter, so the adapter set
		// later needs the same number of views for onPageSelected's modulo to match existing dots.
		int bannersize = LogicService.getHomeModel().loadBanner("banner").size();// 原始大小
		int pointersize = bannersize==0?1:bannersize;

		// 初始化左右点
		for (int i = 0; i < pointersize; i++) {
			View view = new View(pContext);
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.point_background));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(pContext,
					7f), DensityUtil.dip2px(pContext, 7f));
			lp.leftMargin = DensityUtil.dip2px(pContext, 6f);
			view.setLayoutParams(lp);
			view.setEnabled(false);
			ll_points.addView(view);
		}
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		this.setOnPageChangeListener(this);
		// 设置动画
		try {
			Field mScroller = null;
			// Replaces ViewPager's private scroller by reflection; if this throws, the trace is
			// printed and the pager keeps its default scroll timing.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mViewPager.getContext(), sInterpolator);
			mScroller.set(mViewPager, scroller);
			scroller.setmDuration(TIME_ANIM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scroller that ignores any duration passed to startScroll and always uses mDuration instead.
	 */
	private class FixedSpeedScroller extends Scroller {
		private int mDuration = TIME_ANIM;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Autoplay restarts only once the pager has settled.
		if (state == ViewPager.SCROLL_STATE_IDLE)
			addRunnable();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Any scroll with a nonzero offset, whether a drag or an animation, cancels the pending
		// advance.
		if (positionOffset > 0)
			removeRunnable();
	}

	@Override
	public void onPageSelected(int position) {
		// Turns the old dot off before the new one on, so exactly one dot stays lit even when the
		// position wraps around.
		ll_points.getChildAt(previousSelectPosition).setEnabled(false);
		ll_points.getChildAt(position % mPageAdapter.mLstView.size())
				.setEnabled(true);
		previousSelectPosition = position % mPageAdapter.mLstView.size();

	}

	private int mCurrentPage = 0;

	/**
	 * Reposts itself after each advance, which keeps a two-second cycle running until
	 * removeRunnable is called.
	 */
	private Runnable mAutoPlay = new Runnable() {
		@Override
		public void run() {
			autoPlay();
			addRunnable();
		}
	};

	private void autoPlay() {
		mCurrentPage = mIndicator.getCurrentItem();
		// When the last adapter position is reached, the pager jumps back to position 0.
		if (mCurrentPage >= mPageAdapter.getCount() - 1) {
			setCurrentItem(0);
		}
		else {
			mIndicator.setCurrentItem(mCurrentPage + 1);
		}
	}

	private void removeRunnable() {
		xiaomeiApp.getMainHandler().removeCallbacks(mAutoPlay);
	}

	private void addRunnable() {
		// Clearing first keeps at most one pending post, so repeated calls do not stack advances.
		removeRunnable();
		xiaomeiApp.getMainHandler().postDelayed(mAutoPlay, TIME);
	}

	float downX, downY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// No break here: ACTION_DOWN falls through into the ACTION_MOVE case, so pressing down
		// also cancels autoplay.
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
		case MotionEvent.ACTION_MOVE:
			removeRunnable();
			float moveX = event.getX();
			float moveY = event.getY();
			float diffX = (moveX - downX);
			LogUtils.d("diffX" + diffX);
			break;
		case MotionEvent.ACTION_UP:
			addRunnable();
			break;
		}
		return super.onTouchEvent(event);
	}

}
