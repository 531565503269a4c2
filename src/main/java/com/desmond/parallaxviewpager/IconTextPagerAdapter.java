/*
 * A FragmentPagerAdapter over a caller-supplied fragment list that also answers the tab bar's
 * IconTextPagerInterface queries. Positions index the list directly for pages, titles and icon
 * URLs alike, and every text is read through getArgument from the fragment's own arguments Bundle.
 */
package com.desmond.parallaxviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.BundleConstFramework;

import java.util.List;

/**
 * Pages are the given fragments; each page's title and icon URLs come from its arguments
 * (KEY_TITLE, "imageurl", "active_imageurl").
 */
public class IconTextPagerAdapter extends FragmentPagerAdapter implements IconTextPagerInterface {

    /**
     * The caller's list itself, not a copy, so later changes to it show in getCount and getItem;
     * subclasses read it too.
     */
    protected final List<Fragment> mFragments;

    public IconTextPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    private String getArgument(int position, String key) {
        Bundle args = mFragments.get(position).getArguments();
        // A fragment without arguments, or without the key, yields null, which SlidingTabLayout
        // treats as no icon.
        return args == null ? null : args.getString(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getArgument(position, BundleConstFramework.KEY_TITLE);
    }

    @Override
    public String getItemImageUrl(int index) {
        return getArgument(index, "imageurl");
    }

    @Override
    public String getItemActiveImageUrl(int index) {
        return getArgument(index, "active_imageurl");
    }
}
