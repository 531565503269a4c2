/*
 * Shows one type of coupon in a list wrapped in a refresh layout that can be pulled both ways. The
 * type must be set before the fragment is attached. When the host is CouponOrderCanUseActivity and
 * the type is 1, the first load and pull-down fetch the coupons usable for the cart's goods id and
 * show them directly. Every other case asks the coupon model to refresh that type and then reads
 * the stored rows back with loadCoupon. Pull-up always pages the typed list, and pulling up is
 * switched off once no more pages remain.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.coupon.ICouponListDelegate;
import com.lorrevel.xiaomei.model.coupon.IGoodCanUseCouponDelegate;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.ui.activity.profile.coupon.CouponOrderCanUseActivity;
import com.lorrevel.xiaomei.ui.adapter.CouponListAdapter;
import com.lorrevel.xiaomei.ui.view.ListViewWithTip;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.lorrevel.xiaomei.utils.main.ToastUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

//优惠券列表
public class CouponListFragment extends Fragment implements ICouponListDelegate,SwipyRefreshLayout.OnRefreshListener{

    /**
     * Holds only the list read in onGetCouponSucess; the refresh callbacks pass their data
     * straight to the adapter.
     */
    private List<COUPON> coupons = new ArrayList<>();
    /**
     * Read by the first load in onActivityCreated and by every refresh, so it has to be set before
     * the fragment is attached; a page restored from saved state takes it back in onCreateView.
     */
    private  int coupnType;
    private SwipyRefreshLayout mRefreshlayout;
    private CouponListAdapter adapter;

    public ListViewWithTip xlistview;


    /**
     * No arguments are set, so the type has to be supplied through setCoupnType.
     */
    public static CouponListFragment newInstance(){

        CouponListFragment fragment = new CouponListFragment();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            coupnType = savedInstanceState.getInt("coupnType");
        }

        mRefreshlayout = new SwipyRefreshLayout(getActivity());
        // The list is inflated from layout and becomes the only child of the refresh layout, which
        // is the fragment's root view.
        xlistview =(ListViewWithTip)inflater.inflate(R.layout.listviewtip,null);
        xlistview.setBackgroundColor(getResources().getColor(R.color.background));

        mRefreshlayout.addView(xlistview);
        // BOTH enables pull-down reload and pull-up paging from the start.
        mRefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mRefreshlayout.setOnRefreshListener(this);

        return mRefreshlayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the type lets a recreated fragment load the same coupons.
        outState.putInt("coupnType", coupnType);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("CouponListFragment...onResume"+coupnType);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created here, after the view exists; every data callback writes into it,
        // so no load may start before this line.
        adapter = new CouponListAdapter(getActivity());
        xlistview.setAdapter(adapter);

        if(getActivity() instanceof  CouponOrderCanUseActivity && coupnType == 1) {

            // The goods id is read from the shared cart at request time.
            LogicService.getCouponModel().refreshGoodCanUseCoupon(LogicService.getShoppingCart().getGoodsId(), new IGoodCanUseCouponDelegate() {
                @Override
                public void onGoodCanUseCouponSuccess(List<COUPON> coupons) {
                    setCouponData(coupons);
                    mRefreshlayout.setRefreshing(false);
                }

                @Override
                public void onGoodCanUseCouponFailed(int errcode, String errmsg) {
                    mRefreshlayout.setRefreshing(false);
                }
            });
        }else {
            // The fragment itself is the delegate, so success goes through onGetCouponSucess. This
            // first load never touches the spinner.
            LogicService.getCouponModel().refreshCoupon(coupnType, this);
        }

    }

    public void setCoupnType(int coupnType){
        this.coupnType = coupnType;
    }


    @Override
    public void onGetCouponSucess(Boolean hasmore) {
       // The rows come from the model by type rather than from the callback. hasmore is ignored
       // here, so the direction stays BOTH.
       coupons =  LogicService.getCouponModel().loadCoupon(coupnType);
        adapter.setData(coupons);
    }

    @Override
    public void onGetCouponFailed(String errmsg, int errcode) {
        // The concatenation turns a null message into the text "null" rather than passing null.
        ToastUtils.show(getActivity(),""+errmsg);
    }

    public void setCouponData(List<COUPON> couponData) {
       adapter.setData(couponData);
    }

    /**
     * Appends to the adapter's rows instead of replacing them.
     */
    public void addCouponData(List<COUPON> couponData) {
        adapter.addData(couponData);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        // TOP reloads from the start and replaces the data. BOTTOM fetches the next page; the
        // stored rows of this type then hold every page so far and replace the list.
        if(direction == SwipyRefreshLayoutDirection.TOP) {
            // Same host and type test as the first load, so pull-down repeats whichever kind of
            // load was used first.
            if(getActivity() instanceof  CouponOrderCanUseActivity && coupnType == 1) {

                LogicService.getCouponModel().refreshGoodCanUseCoupon(LogicService.getShoppingCart().getGoodsId(), new IGoodCanUseCouponDelegate() {
                    @Override
                    public void onGoodCanUseCouponSuccess(List<COUPON> coupons) {
                        setCouponData(coupons);
                        mRefreshlayout.setRefreshing(false);
                    }

                    @Override
                    public void onGoodCanUseCouponFailed(int errcode, String errmsg) {
                        mRefreshlayout.setRefreshing(false);
                    }
                });
            }else {
                LogicService.getCouponModel().refreshCoupon(coupnType,new ICouponListDelegate() {
                    @Override
                    public void onGetCouponSucess(Boolean hasmore) {
                        List<COUPON> coupons =  LogicService.getCouponModel().loadCoupon(coupnType);
                        setCouponData(coupons);
                        mRefreshlayout.setRefreshing(false);
                    }

                    @Override
                    public void onGetCouponFailed(String errmsg, int errcode) {
                        mRefreshlayout.setRefreshing(false);
                        ToastUtils.show(getActivity(),""+errmsg);
                    }
                });
            }
        }else if(direction ==SwipyRefreshLayoutDirection.BOTTOM ){
            // Pull-up pages the typed coupon list whatever the host activity is.
            LogicService.getCouponModel().getMoreCoupon(coupnType, new ICouponListDelegate() {
                @Override
                public void onGetCouponSucess(Boolean hasmore) {
                    List<COUPON> coupons =  LogicService.getCouponModel().loadCoupon(coupnType);
                    setCouponData(coupons);
                    mRefreshlayout.setRefreshing(false);

                    // When hasmore is true, BOTH is kept. When it is false, the direction narrows
                    // to TOP and a toast says there is no more data. Only onCreateView sets BOTH,
                    // so a narrowed list stays pull-down only for the life of this view.
                    if(hasmore){
                        mRefreshlayout.setDirection(hasmore ? SwipyRefreshLayoutDirection.BOTH : SwipyRefreshLayoutDirection.TOP);
                    }else{
                        mRefreshlayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        ToastUtils.show(getActivity(),"没有更多数据了");
                    }

                }

                @Override
                public void onGetCouponFailed(String errmsg, int errcode) {
                    mRefreshlayout.setRefreshing(false);
                    ToastUtils.show(getActivity(),""+errmsg);
                }
            });


        }

    }
}
