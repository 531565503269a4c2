/*
 * Finds a tab's fragment or position by tag or index; ScrollTabPagerView implements it.
 */
package com.lorrevel.xiaomei.ui.view.scrolltabviewpager;

import android.support.v4.app.Fragment;

public interface IFragmentFinderDelegate {
    public int getFragmentIndexByTag(String tag);
    public Fragment getFragmentByTag(String tag);
    public Fragment getFragmentByIndex(int index);
}
