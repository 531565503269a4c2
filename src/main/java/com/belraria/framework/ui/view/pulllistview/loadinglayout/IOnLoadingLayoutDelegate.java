package com.belraria.framework.ui.view.pulllistview.loadinglayout;

/**
 * 关于这个类： <br/>
 * 回调接口，当下拉的时候，头部的 {@link LoadingLayout#mHeaderLayout}被改变之后回调{@link #onHeadLayoutScroll(int)}
 * 
 */
public interface IOnLoadingLayoutDelegate {
	public void onHeadLayoutScroll(int value);
}
