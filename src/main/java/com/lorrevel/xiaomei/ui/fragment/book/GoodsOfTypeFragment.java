/*
 * Shows the goods of one category in the list inherited from BaseGoodFragment. The category id
 * comes from the arguments and defaults to 0. onCreateView asks the good model for that category's
 * list and at once shows whatever the model already holds; the success callback then swaps in the
 * refreshed list. A click sets the shopping cart's beautician id to -1 before the base click
 * handling runs.
 */
package com.lorrevel.xiaomei.ui.fragment.book;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.model.Good.IGoodDelegate;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.utils.main.ToastUtils;

/**
 * 商品分类详情
 */
public class GoodsOfTypeFragment extends BaseGoodFragment implements IGoodDelegate {

    public static Fragment newInstance(Bundle args) {
        GoodsOfTypeFragment fragment = new GoodsOfTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private int cat_id=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cat_id=getArguments().getInt(BundleConst.KEY_CATEGORY_ID);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= super.onCreateView(inflater, container, savedInstanceState);
        LogicService.getGoodModel().requestGoodList(this,cat_id);
        // Shown before the reply arrives so cached goods appear immediately; onGetGoodSuccess
        // replaces them.
        adapter.setData( LogicService.getGoodModel().loadGoodList(cat_id));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogicService.getShoppingCart().setBeauticianId(-1);
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onGetGoodSuccess() {
        adapter.setData( LogicService.getGoodModel().loadGoodList(cat_id));
        // With zero goods the footer height is set to 600 through the base class; a non-empty list
        // leaves the footer unchanged.
        if (adapter.getCount()<1){
            setFootViewHeight(600);
        }
    }

    @Override
    public void onGetGoodFailed(String errmsg, int errcode) {
        ToastUtils.show(getActivity(),errmsg);
    }

}
