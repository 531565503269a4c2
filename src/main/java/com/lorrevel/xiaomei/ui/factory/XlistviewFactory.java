/*
 * Builds XListView instances styled for the app: the background color, transparent 10 dp dividers,
 * and no fast scroll or scroll bar. The caller chooses whether pull-to-load-more and
 * pull-to-refresh are enabled.
 */
package com.lorrevel.xiaomei.ui.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.belraria.framework.ui.view.listview.XListView;
import com.belraria.framework.utils.DensityUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.ui.view.RefreshLayout;

public class XlistviewFactory {
	
	@SuppressLint("ResourceAsColor")
	public static XListView getXlistview(Context context,boolean loadmoreable,boolean refreshable) {
		XListView xlistview = new XListView(context);
		xlistview.setBackgroundColor(context.getResources().getColor(R.color.background));
		ColorDrawable color=new ColorDrawable(context.getResources().getColor(R.color.clear));
		xlistview.setDivider(color);
		xlistview.setFastScrollEnabled(false);
		xlistview.setDividerHeight(DensityUtil.dip2px(context, 10));
		xlistview.setVerticalScrollBarEnabled(false);		
		xlistview.setPullLoadEnable(loadmoreable);
		xlistview.setPullRefreshEnable(refreshable);
		xlistview.setRefreshTime();
		return xlistview;
	}
	
	/**
	 * Wraps a list that can load more but cannot pull to refresh inside a RefreshLayout, and
	 * returns the layout instead of the list.
	 */
	public static RefreshLayout getRefreshLayout(Context context){
		XListView xlistview=getXlistview(context, true, false);
		RefreshLayout mRefreshLayout=new RefreshLayout(context);
		mRefreshLayout.addView(xlistview);
		return mRefreshLayout;
	}
}
