/*
 * ListView that shows an inflated "no data" layout as a footer while its adapter is empty. A
 * DataSetObserver adds the footer when the count drops to zero and removes it once the count
 * exceeds one. The observer is registered in setAdapter, unregistered on detach and registered
 * again on attach.
 */
package com.lorrevel.xiaomei.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;

public class ListViewWithTip extends ListView {

	private TextView tv_no_data_tip;
	private ImageView iv_no_data_tip;
	private boolean hadFootView = false;
	private View view;
	private DataSetObserver dataSetObserver;
	private boolean observing;

	public ListViewWithTip(Context context) {
		super(context);
		init();
	}

	public ListViewWithTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListViewWithTip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		view = View.inflate(getContext(), R.layout.layout_no_data, null);
		tv_no_data_tip = (TextView) view.findViewById(R.id.tv_no_data_tip);
		iv_no_data_tip = (ImageView) view.findViewById(R.id.iv_no_data_tip);
		dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				Adapter adapter = getAdapter();
				// Runs only on data change notifications, so an adapter that is already empty when
				// set gets no footer until its first notification.
				if (adapter.getCount() == 0) {
					if (!hadFootView)
						addFooterView(view);
					// hadFootView guards against adding the same footer view twice.
					hadFootView = true;

				} else if (hadFootView && adapter.getCount() > 1) {
					// With exactly one item, a footer that was added earlier is kept.
					hadFootView = false;
					removeFooterView(view);
				}
			}
		};
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	public void setTipText(String tipText) {
		tv_no_data_tip.setText(tipText);
	}

	public void setTipImage(int resId) {
		iv_no_data_tip.setImageResource(resId);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		adapter.registerDataSetObserver(dataSetObserver);
		observing = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Watches the adapter again after a detach, when the view comes back with it.
		Adapter adapter = getAdapter();
		if (adapter != null && !observing) {
			adapter.registerDataSetObserver(dataSetObserver);
			observing = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Adapter adapter = getAdapter();
		if (adapter != null)
			adapter.unregisterDataSetObserver(dataSetObserver);
		// Cleared even when there is no adapter, so the next attach registers again whenever one
		// is set.
		observing = false;
	}

}
