package com.belraria.framework.ui.view.pulllistview.loadinglayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belraria.framework.R;
import com.belraria.framework.ui.view.pulllistview.PullToRefreshBase;

/**
 * The header or footer of a {@link PullToRefreshBase}: an image, a progress bar and a label. The
 * label follows the pull state here; subclasses animate the image through {@link ILoadingLayout}.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	protected final PullToRefreshBase.Mode mMode;
	protected final PullToRefreshBase.Orientation mScrollDirection;
	protected final FrameLayout mHeaderLayout;
	protected final ImageView mHeaderImage;
	protected final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final int mPullLabel, mReleaseLabel, mRefreshingLabel;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context);
		mMode = mode;
		mScrollDirection = scrollDirection;
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mHeaderLayout = (FrameLayout) findViewById(R.id.pull_to_refresh_inner);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);

		boolean start = mode == PullToRefreshBase.Mode.PULL_FROM_START;
		// The content sits against the edge that stays next to the list.
		((LayoutParams) mHeaderLayout.getLayoutParams()).gravity = scrollDirection == PullToRefreshBase.Orientation.VERTICAL
				? (start ? Gravity.BOTTOM : Gravity.TOP) : (start ? Gravity.RIGHT : Gravity.LEFT);
		mPullLabel = start ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label;
		mReleaseLabel = start ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label;
		mRefreshingLabel = R.string.pull_to_refresh_refreshing_label;

		Drawable drawable = attrs != null && attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)
				? attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable) : null;
		setLoadingDrawable(drawable != null ? drawable : context.getResources().getDrawable(getDefaultDrawableResId()));
		reset();
	}

	public final void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
		onLoadingDrawableSet(drawable);
	}

	/** Size of the layout along the pull direction, which a pull must pass to refresh. */
	public final int getContentSize() {
		return mScrollDirection == PullToRefreshBase.Orientation.VERTICAL ? getHeight() : getWidth();
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		refreshingImpl();
	}

	public final void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setVisibility(VISIBLE);
		mHeaderProgress.setVisibility(GONE);
		resetImpl();
	}
}
