/*
 * Frame layout that shows a store's numeric rank in a TextView it finds after inflation.
 */
package com.lorrevel.xiaomei.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;

/**
 * 店铺排名
 * 
 */
public class StoreOrderView extends FrameLayout {
	TextView tv_order;

	public StoreOrderView(Context context) {
		super(context);
	}

	public StoreOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public StoreOrderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv_order = (TextView) findViewById(R.id.tv_store_order);
	}

	/**
	 * 设置排名
	 * @param order
	 */
	public void setOrder(int order) {
		// Concatenation turns the int into text, so 3 shows as "3". This needs onFinishInflate to
		// have run first, or tv_order is still null.
		tv_order.setText("" + order);
	}
}
