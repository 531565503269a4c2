/*
 * Serves an array to a wheel as one-line centered text rows. getItem takes a row from
 * getEmptyItem, which reuses a TextView passed back or builds a new one, then fills that row with
 * getItemText.
 */
package com.belraria.framework.ui.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组适配器：每项显示为一行居中文字
 * @param <T> 元素类型，显示其 toString()
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public CharSequence getItemText(int index) {
        // An index outside the array gives null, so the row shows no text. CharSequence items pass
        // through unconverted and keep any styling; other items go through toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            return item instanceof CharSequence ? (CharSequence) item : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The cast holds because getEmptyItem returns only TextViews.
        TextView view = (TextView) getEmptyItem(convertView, parent);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView instanceof TextView) {
            ((TextView) convertView).setText(null);
            return convertView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 8dp in pixels, e.g. 16 at density 2, and 10 at density 1.33 since the cast drops the
        // fraction.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setLines(1);
        return view;
    }

    /**
     * 数组不会改变，无需通知观察者
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
