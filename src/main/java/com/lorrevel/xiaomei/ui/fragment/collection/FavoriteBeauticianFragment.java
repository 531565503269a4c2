/*
 * Lists the user's favorite beauticians with pull-to-refresh and paging, passing favorite type 1
 * in every model call. onLoadingData sends the first request and reports SUCCESS at once, so
 * onLoadSuccessView builds the list from the model's cached beauticians before the reply arrives.
 * The list sits inside a RefreshLayout: a swipe refreshes and its load listener fetches the next
 * page. getFavoriteSuccess then reloads the cached list into the adapter and enables paging from
 * the hasnext flag. Tapping a row opens that beautician's detail screen.
 */
package com.lorrevel.xiaomei.ui.fragment.collection;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.belraria.framework.ui.view.listview.XListView;
import com.belraria.framework.utils.DensityUtil;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.collection.IFavoriteListDelegate;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.ui.activity.book.BeauticianDetailActivity;
import com.lorrevel.xiaomei.ui.adapter.BeauticianListAdapter;
import com.lorrevel.xiaomei.ui.factory.XlistviewFactory;
import com.lorrevel.xiaomei.ui.fragment.BaseFragment;
import com.lorrevel.xiaomei.ui.view.LoadingPager;
import com.lorrevel.xiaomei.ui.view.RefreshLayout;
import com.lorrevel.xiaomei.utils.main.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏-美容师
 */
public class FavoriteBeauticianFragment extends BaseFragment implements IFavoriteListDelegate,
        XListView.IXListViewListener {
    private XListView xListView;
    /**
     * This empty list is replaced by the model's cached list in onLoadSuccessView.
     */
    private List<BEAUTICIAN> beauticianList = new ArrayList<>();
    private BeauticianListAdapter adapter;
    private RefreshLayout mRefreshLayout;

    @Override
    protected View onLoadSuccessView() {
        xListView = XlistviewFactory.getXlistview(getActivity(), true, false);
        beauticianList = LogicService.getFavoriteModel().loadBeauticianCollectionList();

        adapter = new BeauticianListAdapter(getActivity(), beauticianList);
        xListView.setAdapter(adapter);
        // Listener id 1. onRefresh(int) is empty; onLoadMore(int) loads the next page, as
        // mRefreshLayout's load listener does.
        xListView.setXListViewListener(this, 1);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter indexes are one lower than list row positions: row 1 maps to adapter
                // item 0.
                BEAUTICIAN beautician = (BEAUTICIAN) adapter.getItem(position - 1);
                if (beautician != null) {
                    Intent i = new Intent(getActivity(), BeauticianDetailActivity.class);
                    i.putExtra(BundleConst.KEY_BEAUTICIAN, beautician);
                    i.putExtra(BundleConst.KEY_USER_ID, beautician.uid);
                    startActivity(i);
                }
            }
        });
        // The list fills its parent, with equal left and right margins derived from common_margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final int common_margin = DensityUtil.dip2px(getActivity(), getResources().getDimension(R.dimen.common_margin));
        params.leftMargin = params.rightMargin = common_margin;
        xListView.setLayoutParams(params);
        mRefreshLayout = new RefreshLayout(getActivity());
        mRefreshLayout.addView(xListView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogicService.getFavoriteModel().refreshFavorite(1, FavoriteBeauticianFragment.this);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                LogicService.getFavoriteModel().getMoreFavorite(1, FavoriteBeauticianFragment.this);
            }
        });
        return mRefreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected LoadingPager.LoadedResult onLoadingData() {
        // The request runs asynchronously. SUCCESS is returned before any reply, so the success
        // view shows right away and getFavoriteSuccess fills it later.
        LogicService.getFavoriteModel().requestCollectionList(1, this);
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    protected void onRefresh() {
        // Delegates to the RefreshLayout rather than calling the model directly.
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {
        LogicService.getFavoriteModel().getMoreFavorite(1, this);
    }

    @Override
    public void getFavoriteSuccess(boolean hasnext) {
        // Paging is enabled only while the reply reports a next page. An empty list still goes to
        // the adapter after the toast.
        xListView.setPullLoadEnable(hasnext);
        mRefreshLayout.stopRefresh();
        List<BEAUTICIAN> beauticians = LogicService.getFavoriteModel().loadBeauticianCollectionList();
        if(beauticians.size()==0){
            ToastUtils.show(getActivity(),"暂无收藏美神");
        }
        adapter.dataChange(beauticians);

    }

    @Override
    public void getFavoriteFailed() {
        // On failure the spinner stops and the adapter is not touched, so the list keeps its
        // current rows.
        ToastUtils.show(getActivity(),"获取美容师失败");
        mRefreshLayout.stopRefresh();
    }

}
