/*
 * Supplies an indicator with its item count and the normal and selected icon URLs for each index.
 */
package com.belraria.framework.ui.view.viewpagerindicator;

/**
 * 关于这个类： <br/>
 * Delegate 返回对应的Item
 *
 */
public interface IconPagerDelegate {
	public int getCount();
	public String getIconUrl(int index);
	public String getSelectedIconUrl(int index);
}
