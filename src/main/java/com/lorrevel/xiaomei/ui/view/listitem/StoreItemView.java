/*
 * Row view for one store. It finds its three text views once inflation finishes, and setData fills
 * them from a STORE and the row's position.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.STORE;

/**
 * Experience store row (root of listitem_poistore): its number, counted from 1 like the map
 * markers, name and address.
 */
public class StoreItemView extends LinearLayout {
    private TextView tvOrder, tvName, tvAddress;

    public StoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The ids are looked up once, after the XML children exist, so setData can only be used on
        // an inflated row.
        super.onFinishInflate();
        tvOrder = (TextView) findViewById(R.id.tv_store_order);
        tvName = (TextView) findViewById(R.id.tv_store_name);
        tvAddress = (TextView) findViewById(R.id.tv_store_address);
    }

    public void setData(STORE store, int position) {
        // Position 0 shows "1" and position 4 shows "5".
        tvOrder.setText("" + (position + 1));
        tvName.setText(store.store_name);
        tvAddress.setText(store.getAddressDetail());
    }
}
