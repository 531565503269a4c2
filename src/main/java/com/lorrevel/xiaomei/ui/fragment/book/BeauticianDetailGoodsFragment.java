/*
 * Fills the goods list for one beautician, identified by the user id in the fragment's arguments,
 * using the shared beautician model. When the activity is created, it asks the model to fetch that
 * beautician's detail and shows whatever goods are already cached. The model then calls the
 * success or failure method, which refreshes the list and forwards the result to the hosting
 * activity. When an item is tapped, the beautician's id, avatar and name go into the shopping cart
 * before the goods detail opens.
 */
package com.lorrevel.xiaomei.ui.fragment.book;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.beauty.IBeautyDetailDelegate;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.utils.main.ToastUtils;

public class BeauticianDetailGoodsFragment extends BaseGoodFragment implements IBeautyDetailDelegate {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int uid = 0;
    private int fav_type;

    public static Fragment newInstance(Bundle args) {
        BeauticianDetailGoodsFragment fragment = new BeauticianDetailGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getInt(BundleConst.KEY_USER_ID);
            fav_type = getArguments().getInt("fav_type");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogicService.getBeauticianModel().requestBeautyDetail(this.uid,this);
        // Cached goods are shown at once, and onGetBeautyDetailSuccess reloads them when the
        // request returns.
        adapter.setData(LogicService.getBeauticianModel().loadBeautyGoods(uid));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This needs the detail to be loaded already, because its avatar and nickname are read.
        // The cart is filled before the superclass starts the detail activity.
        BEAUTICIAN data = LogicService.getBeauticianModel().loadBeautyDetail(this.uid);
        LogicService.getShoppingCart().setBeauticianId(uid);
        LogicService.getShoppingCart().setBeauticianImgUrl(data.avatar);
        LogicService.getShoppingCart().setBeauticianName(data.nickname);
        super.onItemClick(parent, view, position, id);
    }    
    
    @Override
    public void onGetBeautyDetailSuccess() {
        adapter.setData(LogicService.getBeauticianModel().loadBeautyGoods(uid));
        // The hosting activity must implement BeauticianDetailGoodsFragmentDelegate, or the cast
        // that follows throws ClassCastException.
        BEAUTICIAN detail = LogicService.getBeauticianModel().loadBeautyDetail(this.uid);
        ((BeauticianDetailGoodsFragmentDelegate)getActivity()).onSearchBeauticianDetailSuccess(detail);
    }

    @Override
    public void onGetBeautyDetailFailed(String errmsg, int errcode) {
        // The failure is shown as a toast and also forwarded to the activity, which must implement
        // the delegate interface.
        ToastUtils.show(getActivity(), errmsg);
        ((BeauticianDetailGoodsFragmentDelegate)getActivity()).onSearchBeauticianDetailFaile(errmsg, errcode);
    }
}
