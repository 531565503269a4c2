/*
 * Contract each pager page implements: refresh, load more, report remaining data.
 */
package com.lorrevel.xiaomei.ui.view.HeadPager;

public interface PagerFragmentDelegate {
	void refershData();
	void loadMoreData();
	boolean hasMore();
}
