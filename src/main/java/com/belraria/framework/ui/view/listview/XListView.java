/*
 * Adds a collapsible header and footer to ListView and resizes them as the finger moves. Moving at
 * the top changes the header container's height, and moving at the end changes the footer
 * content's bottom margin. On release, onTouchEvent decides whether to start a refresh or a load
 * and calls resetHeaderHeight or resetFooterHeight. Those methods animate the size back through
 * one shared Scroller that computeScroll reads frame by frame. The caller must call stopRefresh or
 * stopLoadMore once its work is done.
 */
package com.belraria.framework.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.belraria.framework.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header (row 0, so item positions start at 1) and a pull-up or
 * tap load-more footer. Both report to an {@link IXListViewListener} with the id it was set with.
 */
public class XListView extends ListView {

	/**
	 * NORMAL means releasing does nothing, READY means releasing would trigger, and LOADING means
	 * the listener was called and the list waits for a stop call.
	 */
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;
	/**
	 * Finger movement is divided by this value, so a 90 px drag opens the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * The footer margin in pixels that must be exceeded for a release to load more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Duration in milliseconds of the scroll-back animation.
	 */
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener mListViewListener;
	/**
	 * Passed back with each call, so one listener can tell several lists apart.
	 */
	private int mListenerId;
	/**
	 * -1 means no gesture is being tracked yet.
	 */
	private float mLastY = -1;
	private final Scroller mScroller;
	/**
	 * Chooses what the shared scroller is animating: the header height when true, the footer
	 * margin when false.
	 */
	private boolean mScrollBackHeader;

	private final View mHeaderView;
	private final View mHeaderContainer;
	private final View mHeaderContent;
	private final ImageView mHeaderArrow;
	private final View mHeaderProgress;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	/**
	 * The header's full height. Pulling past it makes a release start a refresh.
	 */
	private final int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private final View mFooterView;
	private final View mFooterContent;
	private final View mFooterProgress;
	private final TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderView = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		addHeaderView(mHeaderView);

		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hides the footer content until a caller enables loading more.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any header, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the arrow and text. The pull height is still driven by the container.
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		if (enable) {
			// Enabling clears any unfinished load and shows the footer again.
			mPullLoading = false;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			setFooterState(STATE_NORMAL);
		} else {
			// Disabling collapses the footer to zero height and drops any pull margin.
			lp.height = 0;
			lp.bottomMargin = 0;
		}
		mFooterContent.setLayoutParams(lp);
		// Together with the check in startLoadMore, this stops taps from loading while disabled.
		mFooterView.setClickable(enable);
	}

	/** Shows the current time as the last refresh time. */
	public void setRefreshTime() {
		// Month-day hour:minute, using the device's default locale and time zone.
		mHeaderTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/** Opens the header and reports onRefresh, as a finished pull would. */
	public void startRefresh() {
		// Does nothing while a refresh is running, so onRefresh is not reported twice.
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		setHeaderVisibleHeight(mHeaderViewHeight);
		// Scrolls to the top so the opened header is on screen.
		setSelection(0);
		notifyRefresh();
	}

	private void notifyRefresh() {
		// The flag is set before the listener runs, so a stopRefresh called from inside onRefresh
		// still closes the header.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh(mListenerId);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setRefreshTime();
			// The flag is already cleared, so the header animates back to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only the hint changes. The footer keeps its size.
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l, int id) {
		mListViewListener = l;
		mListenerId = id;
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		// The flag is set before the listener runs, for the same reason as in notifyRefresh.
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(mListenerId);
		}
	}

	private int getHeaderVisibleHeight() {
		// Reads the height set in the layout params, not the measured height.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Returns early so the arrow animation is not restarted on every move event.
		if (state == mHeaderState) {
			return;
		}
		mHeaderArrow.clearAnimation();
		mHeaderArrow.setVisibility(state == STATE_LOADING ? INVISIBLE : VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
		// Turns the arrow only when moving between NORMAL and READY. Entering LOADING hides it
		// instead.
		if (state != STATE_LOADING && (state == STATE_READY || mHeaderState == STATE_READY)) {
			// Turn the arrow up when a release would refresh, back down otherwise.
			float from = state == STATE_READY ? 0 : -180, to = state == STATE_READY ? -180 : 0;
			RotateAnimation anim = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(180);
			anim.setFillAfter(true);
			mHeaderArrow.startAnimation(anim);
		}
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? INVISIBLE : VISIBLE);
		// While loading the hint is hidden, so any state other than READY shows the normal text.
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta adds to the current height and can be negative when the finger moves back up.
		// The result is clamped at 0.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The hint changes only while idle. During a refresh the header stays in LOADING.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned to its top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// While refreshing the header stays open at its full height.
		int finalHeight = mPullRefreshing && height > mHeaderViewHeight ? mHeaderViewHeight : mPullRefreshing ? height : 0;
		if (height == finalHeight) {
			return;
		}
		mScrollBackHeader = true;
		// Starts at the current height and moves by the difference. computeScroll applies each
		// step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// Redrawing calls computeScroll, which starts the animation.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The caller passes a positive delta when the finger moves up, which widens the margin.
		int margin = getFooterMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// For example, a margin of 60 shows the READY hint and a margin of 40 shows the normal
			// hint.
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterMargin();
		if (margin > 0) {
			mScrollBackHeader = false;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN event never arrived here. The first move then measures from
		// its own position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, the header takes the movement while it is open or when the finger moves
			// down. A 36 px move adds 20 px of height.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && (getFooterMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and any other action end the gesture. Tracking is reset and both ends are
		// settled.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					// The refresh starts before resetHeaderHeight runs, so the header settles at
					// full height instead of closing.
					notifyRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// A release with more than 50 px of margin loads more, then the margin animates
				// back to 0.
				if (mEnablePullLoad && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// ListView still gets every event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame sets the header height or footer margin and asks for another frame until the
		// scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Receives refresh and load-more requests with the id given to setXListViewListener.
	 */
	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}
}
