package com.belraria.framework.ui.view.pulllistview.loadinglayout;

import android.graphics.drawable.Drawable;

/**
 * 关于这个类： <br/>
 * <p>
 * 当头部刷新View的{@link Mode}为{@link Mode#PULL_FROM_START}, {@link Mode#PULL_FROM_END}这两种情况,
 * 我们需要在{@link PullToRefreshBase#addRefreshableView(android.content.Context, View)}
 * 的时候用两个不同的
 * {@link LoadingLayout}将{@link PullToRefreshBase#mRefreshableViewWrapper}
 * 包裹起来.
 * ，所以这里提出相同的动作，由子类去实现.详细请在{@link LoadingLayout}阅读.
 * 
 */
public interface ILoadingLayout {
	
	/**
	 * Show the Refreshing Layout
	 */
	public void refreshingImpl();

	/**
	 * Show the Loading Layout for Release to Refresh.
	 * <br/>
	 * {@link LoadingLayout#showInvisibleViews()} 和 {@link LoadingLayout#hideInvisibleViews()}
	 * 两个方法控制默认情况下Image不可见, Text可见的情况， 当释放的时候换成Text不可见和Image可见.
	 */
	public void releaseToRefreshImpl();
	
	/**
	 * Show the Loading Layout for Pull to Refresh
	 * <br/>
	 * {@link LoadingLayout#showInvisibleViews()} 和 {@link LoadingLayout#hideInvisibleViews()}
	 * 两个方法控制默认情况下Image不可见, Text可见的情况
	 */
	public void pullToRefreshImpl();
	
	/**
	 * 重置View
	 */
	public void resetImpl();

	/**
	 * 提供默认的Drawable资源ID
	 * ，
	 * 因为不同的模式Loading下面需要的drawable是不同的（比如下拉的时候为向下的箭头，而上拉的时候为向上的箭头）.
	 * @return Resource ID for Drawable to use when the Layout is
	 *         displayed.
	 */
	public int getDefaultDrawableResId();
	
	/**
	 * 当设置完进度条的时候调用，将对'刷新中'的Drawable做出特殊操作.
	 * @param imageDrawable
	 *            - Drawable currently being used.
	 */
	public void onLoadingDrawableSet(Drawable imageDrawable);

	/**
	 * 下拉的时候，移动LoadingLayout
	 * @param scaleOfLayout
	 */
	public void onPullImpl(float scaleOfLayout);

}
