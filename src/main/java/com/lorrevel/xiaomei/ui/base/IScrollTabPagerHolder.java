/*
 * Exposes the scrolling tab pager view held by an implementing screen.
 */
package com.lorrevel.xiaomei.ui.base;

import com.lorrevel.xiaomei.ui.view.scrolltabviewpager.ScrollTabPagerView;

public interface IScrollTabPagerHolder {

    ScrollTabPagerView getScrollTabPagerView();
}
