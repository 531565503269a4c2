package com.desmond.parallaxviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * IconTextPagerAdapter for a parallax pager, whose pages scroll under a shared header.
 */
public class ParallaxPagerAdapter extends IconTextPagerAdapter {

    public ParallaxPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    /**
     * The host builds new page fragments when its tabs change; an id per fragment makes the pager
     * show those instead of the ones it created before at the same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    /** The page at position, or null when it does not follow the header. */
    public ScrollTabHolder getScrollTabHolder(int position) {
        Fragment fragment = position >= 0 && position < getCount() ? getItem(position) : null;
        return fragment instanceof ScrollTabHolder ? (ScrollTabHolder) fragment : null;
    }
}
