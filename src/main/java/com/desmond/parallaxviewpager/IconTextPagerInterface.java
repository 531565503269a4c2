/*
 * Supplies a tabbed pager with each page's title, its unselected and selected image URLs, and the
 * page count.
 */
package com.desmond.parallaxviewpager;

public interface IconTextPagerInterface {
    /**
     * 获取page标题
     */
    CharSequence getPageTitle(int position);

    /**
     * 获取page未选中图片的链接
     */
    String getItemImageUrl(int index);

    /**
     * 获取page选中图片的链接
     */
    String getItemActiveImageUrl(int index);

    /**
     * 获取数量
     */
    int getCount();
}
