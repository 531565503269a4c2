package com;

/**
 * Bundle keys shared by the framework's pager pages and the screens that build them.
 */
public class BundleConstFramework {
    public static final String KEY_POSITION = "position";
    public static final String KEY_TITLE = "title";
}
