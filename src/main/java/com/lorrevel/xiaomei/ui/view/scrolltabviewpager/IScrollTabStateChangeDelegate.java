/*
 * Callbacks ScrollTabPagerView sends when its cover pins at the tab bar or leaves it.
 */
package com.lorrevel.xiaomei.ui.view.scrolltabviewpager;

public interface IScrollTabStateChangeDelegate {
    public void onScrollToTop();
    public void onScrollToNormal();
}
