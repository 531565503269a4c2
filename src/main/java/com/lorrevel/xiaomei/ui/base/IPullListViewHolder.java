/*
 * Exposes the pull-to-refresh list view held by an implementing screen.
 */
package com.lorrevel.xiaomei.ui.base;

import com.belraria.framework.ui.view.pulllistview.PullToRefreshListView;

public interface IPullListViewHolder {

    PullToRefreshListView getmListView();
}
