/*
 * Keeps one ParallaxViewPagerBaseFragment in a static field so that any code can reach it through
 * the getter; the field is null until the setter runs.
 */
package com.desmond.parallaxviewpager;

public class SingleParallax {
    private static ParallaxViewPagerBaseFragment parallaxViewPagerBaseFragment = null;

    public static ParallaxViewPagerBaseFragment getParallaxViewPagerBaseFragment() {
        return parallaxViewPagerBaseFragment;
    }

    public static void setParallaxViewPagerBaseFragment(ParallaxViewPagerBaseFragment parallaxViewPagerBaseFragment) {
        SingleParallax.parallaxViewPagerBaseFragment = parallaxViewPagerBaseFragment;
    }
}
