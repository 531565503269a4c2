/*
 * Binds one point-of-interest row, showing a Baidu map PoiInfo's name and address in two text
 * views. Those views are bound in onFinishInflate, so setPoiInfo works only after inflation.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lorrevel.xiaomei.R;

public class PoiItemView extends LinearLayout {
    private TextView tvPoi;
    private TextView tvPoiAddress;

    public PoiItemView(Context context) {
        super(context);
    }

    public PoiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PoiItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvPoi = (TextView)findViewById(R.id.tvPoiName);
        tvPoiAddress = (TextView)findViewById(R.id.tvPoiAddress);
    }

    /**
     * The info argument must be non-null. The two fields are set as given, with no fallback for
     * missing values.
     */
    public void setPoiInfo(PoiInfo info) {
        tvPoi.setText(info.name);
        tvPoiAddress.setText(info.address);
    }
}
