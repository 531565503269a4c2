/*
 * Lists the user's favorite goods with pull-to-refresh and paging, passing favorite type 2 in
 * every model call. onLoadSuccessView shows the model's cached goods at once and wraps the list in
 * a white RefreshLayout: a swipe refreshes and its load listener fetches the next page.
 * onLoadingData starts the first refresh. getFavoriteSuccess stops the spinner, sets paging from
 * the hasnext flag and reloads the cached goods into the adapter. Tapping a row opens the goods
 * detail screen.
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
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.ui.activity.book.GoodsDetailActivity;
import com.lorrevel.xiaomei.ui.adapter.GoodsAdapter;
import com.lorrevel.xiaomei.ui.factory.XlistviewFactory;
import com.lorrevel.xiaomei.ui.fragment.BaseFragment;
import com.lorrevel.xiaomei.ui.view.LoadingPager;
import com.lorrevel.xiaomei.ui.view.RefreshLayout;
import com.lorrevel.xiaomei.utils.main.ToastUtils;

import java.util.List;

/**
 * 收藏-项目
 */
public class FavoriteGoodsFragment extends BaseFragment implements XListView.IXListViewListener, IFavoriteListDelegate {

    private XListView xListView;
    private GoodsAdapter goodsAdapter;
    private RefreshLayout mRefreshLayout;

    @Override
    protected View onLoadSuccessView() {
        xListView = XlistviewFactory.getXlistview(getActivity(), true, false);
        goodsAdapter = new GoodsAdapter(getActivity());
        goodsAdapter.setData(LogicService.getFavoriteModel().loadGoodsCollectionList());
        // Listener id 2. Both onRefresh(int) and onLoadMore(int) call the model, unlike the
        // beautician list, whose onRefresh(int) is empty.
        xListView.setXListViewListener(this, 2);
        xListView.setAdapter(goodsAdapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final int common_margin = DensityUtil.dip2px(getActivity(), getResources().getDimension(R.dimen.common_margin));
        params.leftMargin = params.rightMargin = common_margin;
        xListView.setLayoutParams(params);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's goodsList directly. List row positions are one higher than
                // its indexes, so row 1 maps to goods 0.
                GOODS goods = goodsAdapter.goodsList.get(position - 1);
                if (goods != null) {
                    // Sets the cart's beautician id to -1 before opening the detail screen, as
                    // GoodsOfTypeFragment does on its item clicks.
                    LogicService.getShoppingCart().setBeauticianId(-1);
                    Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
                    i.putExtra(BundleConst.KEY_GOODS, goods);
                    startActivity(i);
                }
            }
        });
        mRefreshLayout = new RefreshLayout(getActivity());
        mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mRefreshLayout.addView(xListView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogicService.getFavoriteModel().refreshFavorite(2, FavoriteGoodsFragment.this);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                LogicService.getFavoriteModel().getMoreFavorite(2, FavoriteGoodsFragment.this);
            }
        });
        return mRefreshLayout;
    }

    @Override
    protected LoadingPager.LoadedResult onLoadingData() {
        // Uses refreshFavorite for the first load and returns SUCCESS before the reply, so the
        // cached goods show until getFavoriteSuccess replaces them.
        LogicService.getFavoriteModel().refreshFavorite(2, this);
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    protected void onRefresh() {
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onRefresh(int id) {
        LogicService.getFavoriteModel().refreshFavorite(2, this);
    }

    @Override
    public void onLoadMore(int id) {
        LogicService.getFavoriteModel().getMoreFavorite(2, this);
    }

    @Override
    public void getFavoriteSuccess(boolean hasnext) {
        // The spinner stops before the list is reloaded. An empty result shows a toast and is
        // still passed to the adapter.
        mRefreshLayout.stopRefresh();
        xListView.setPullLoadEnable(hasnext);
        List<GOODS> goods = LogicService.getFavoriteModel().loadGoodsCollectionList();
        if(goods.size()==0){
            ToastUtils.show(getActivity(),"暂无收藏项目");
        }
        goodsAdapter.setData(goods);
    }

    @Override
    public void getFavoriteFailed() {
        // A failure leaves the adapter data unchanged.
        ToastUtils.show(getActivity(), "获取项目失败");
        mRefreshLayout.stopRefresh();
    }
}
