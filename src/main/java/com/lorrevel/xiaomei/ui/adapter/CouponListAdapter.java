/*
 * Feeds coupon records to a list, one CouponItemView row per coupon. setData swaps in a list and
 * addData appends a page to it, and both redraw. Until either is called the adapter has no rows.
 */
package com.lorrevel.xiaomei.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.ui.view.listitem.CouponItemView;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	private List<COUPON> coupons;
	private Context context;

	public CouponListAdapter(Context context) {
		this.context = context;

	}

	/**
	 * 设置新数据
	 * 
	 * @param coupons
	 */
	public void setData(List<COUPON> coupons) {
		this.coupons = coupons;
		this.notifyDataSetChanged();
	}

	/**
	 * 更新数据
	 * 
	 * @param coupons
	 */
	public void addData(List<COUPON> coupons) {
		if (this.coupons == null) {
			this.coupons = new ArrayList<COUPON>();
		}
		// Appends into the very list object given to setData, so that caller's list grows too.
		this.coupons.addAll(coupons);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return coupons == null || coupons.size() == 0 ? 0 : coupons.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public COUPON getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		COUPON data = coupons.get(i);
		// A null entry yields a null row view.
		if (data == null) {
			view = null;
		} else {
			if (view == null) {
				// The layout's root must be a CouponItemView, because the view is cast to one to
				// bind the coupon.
				view = LayoutInflater.from(context).inflate(R.layout.listitem_coupon, null);
			}
			((CouponItemView) view).setCouponInfo(data);
		}
		return view;
	}
}
