/*
 * Shows a goods item's key features as a vertical stack of rows and reports the stack's height to
 * the host. onCreate reads the goods id, user id and pager position from the arguments.
 * onCreateView inflates the container and asks the beautician model for the goods detail, passing
 * itself as the callback. On success it notifies the host activity, builds one row per cached key
 * entry, and after layout broadcasts the content height tagged with its position. A failure shows
 * the error message as a toast.
 */
package com.lorrevel.xiaomei.ui.fragment.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.BundleConstFramework;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.beauty.IGoodsDetailDelegate;
import com.lorrevel.xiaomei.protocol.GOODSKEY;
import com.lorrevel.xiaomei.ui.view.HeadPager.PagerFragmentDelegate;
import com.lorrevel.xiaomei.ui.view.listitem.GoodsKeyItemView;

import java.util.List;

/**
 * 项目详情/项目特点
 */
public class GoodsDetailGoodsFragment extends Fragment implements IGoodsDetailDelegate,PagerFragmentDelegate {
    /**
     * Callers put the goods id, user id and pager position into args; any missing key leaves its
     * field at 0.
     */
    public static GoodsDetailGoodsFragment newInstance(Bundle args) {
        GoodsDetailGoodsFragment fragment = new GoodsDetailGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GoodsDetailGoodsFragment() {
        // Required empty public constructor
    }
    private LinearLayout ll_content;
    private int position; //自己本身的位置
    private int goodsid;
    private int beauticianid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            goodsid=getArguments().getInt(BundleConst.KEY_GOODS_ID);
            beauticianid=getArguments().getInt(BundleConst.KEY_USER_ID);
            position=getArguments().getInt(BundleConstFramework.KEY_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_detail,container,false);
        ll_content= (LinearLayout) view.findViewById(R.id.ll_content);
        // The request is sent on every view creation, so a recreated view fetches again and the
        // callback appends rows to the new container.
        LogicService.getBeauticianModel().requestGoodsDetail(goodsid,beauticianid,this);
        return view;
    }
    public interface GoodsDetailGoodsFragmentDelegate{
        public void onSearchGoodsDetailSuccess();
    }

    @Override
    public void onGetGoodsDetailSuccess() {
        // Returns early once detached. The host activity must implement
        // GoodsDetailGoodsFragmentDelegate, or the cast below throws ClassCastException.
        if (getActivity() == null) return;
        ((GoodsDetailGoodsFragmentDelegate)getActivity()).onSearchGoodsDetailSuccess();
        // Rows come from the model's cache for this goods id, so the request must have filled that
        // cache before this callback runs.
        List<GOODSKEY> goodsList= LogicService.getBeauticianModel().loadGoodsKey(goodsid);
        if(!goodsList.isEmpty()){
            for(int i=0;i<goodsList.size();i++){
                GOODSKEY goodskey=goodsList.get(i);
                // Inflated with no parent, so the root of listitem_goodskey must be a
                // GoodsKeyItemView; each row is attached before its data is set.
                GoodsKeyItemView goodsKeyItemView= (GoodsKeyItemView) View.inflate(getActivity(),R.layout.listitem_goodskey,null);
                ll_content.addView(goodsKeyItemView);
                goodsKeyItemView.setGoodsKey(goodskey);
            }
        }
        // Posting defers the read until the new rows have been measured and laid out; calling
        // getHeight() right here would give the height from before they were added.
        ll_content.post(new Runnable() {
            @Override
            public void run() {            //布局完成后广播内容高度
                Intent intent=new Intent("action.content.height.change");
                intent.putExtra(BundleConst.KEY_VIEW_HEIHGT,ll_content.getHeight());
                intent.putExtra(BundleConstFramework.KEY_POSITION,position);
                if (getActivity() != null) getActivity().sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onGetGoodsDetailFailed(String errmsg, int errcode) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity(),errmsg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Pager refresh and load-more requests do nothing here and hasMore reports false, because the
     * content is fetched only in onCreateView.
     */
    @Override
    public void refershData() {

    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
