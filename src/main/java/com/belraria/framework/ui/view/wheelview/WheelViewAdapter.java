package com.belraria.framework.ui.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 关于这个类： <br/>
 * 滚动选择view的适配器接口
 * 
 */
public interface WheelViewAdapter {
    /**
     * 获得Item View
     *
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获得Item的总数量
     * @return item的总数量
     */
    int getItemsCount();

    /**
     * 获取一个空view {@link #getItem(int, View, android.view.ViewGroup)}如果没有获取到Item
     * @return an empty view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
