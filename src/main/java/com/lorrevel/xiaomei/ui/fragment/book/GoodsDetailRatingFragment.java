/*
 * Lists a goods item's comments in a ListView and reports the list's total height to the host.
 * onCreateView builds an adapter over the comment model's cached list for the goods id, then asks
 * the model to refresh it with this fragment as the callback. On success the adapter reloads the
 * cache, and the measured height is broadcast with the pager position. refershData and
 * loadMoreData request the first or the next page, and hasMore returns the flag from the last
 * reply. A failure shows the error as a toast.
 */
package com.lorrevel.xiaomei.ui.fragment.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.BundleConstFramework;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.comment.IGetGoodsCommentDelegate;
import com.lorrevel.xiaomei.protocol.COMMENT;
import com.lorrevel.xiaomei.ui.view.HeadPager.PagerFragmentDelegate;
import com.lorrevel.xiaomei.ui.view.listitem.RatingItemView;
import com.lorrevel.xiaomei.utils.ViewUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 评价列表项
 */
public class GoodsDetailRatingFragment extends Fragment implements IGetGoodsCommentDelegate,PagerFragmentDelegate {
    public static GoodsDetailRatingFragment newInstance(Bundle args) {
        GoodsDetailRatingFragment fragment = new GoodsDetailRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GoodsDetailRatingFragment() {
        // Required empty public constructor
    }
    private ListView listView;
    public ListAdapter adapter;
    private int goodsid;
    /**
     * Set from each successful reply; it stays false until the first reply arrives.
     */
    private boolean hasmoreData;
    private int position;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            goodsid=getArguments().getInt(BundleConst.KEY_GOODS_ID);
            position=getArguments().getInt(BundleConstFramework.KEY_POSITION);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_detail_rating, container,false);
        listView= (ListView) view.findViewById(R.id.fragment_content);
        // The adapter starts with whatever the model already holds, and the success callback
        // replaces it once the request completes.
        adapter=new ListAdapter();
        listView.setAdapter(adapter);
        LogicService.getCommentModel().refreshGoodsComment(this,goodsid);
        return view;
    }
    @Override
    public void onGetCommentSucess(List<COMMENT> comments, Boolean hasmore ) {
        // Saved before the detach check so hasMore stays current even when no activity is
        // attached. The comments argument is not read; the adapter reloads the whole list from the
        // model.
        hasmoreData=hasmore;
        if (getActivity() == null) return;
        adapter.notifyDataSetChanged();
        Intent intent=new Intent("action.content.height.change");
        // The height is measured right after notifyDataSetChanged, by
        // ViewUtils.getTotalHeightofListView over the current adapter rows.
        intent.putExtra(BundleConst.KEY_VIEW_HEIHGT, ViewUtils.getTotalHeightofListView(listView));
        intent.putExtra(BundleConstFramework.KEY_POSITION,position);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onGetCommentFailed(String errmsg, int errcode) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity(),errmsg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {

    }

    @Override
    public void refershData() {
        LogicService.getCommentModel().refreshGoodsComment(this,goodsid);
    }

    @Override
    public void loadMoreData() {
        LogicService.getCommentModel().getMoreGoodsComment(this,goodsid);
    }

    @Override
    public boolean hasMore() {
        return hasmoreData;
    }

    /**
     * Reads the comment list from the model in its constructor and again on each
     * notifyDataSetChanged; each row's id is its position.
     */
    public class ListAdapter extends BaseAdapter{
        private List<COMMENT> commentList;
        public ListAdapter() {
            commentList=LogicService.getCommentModel().loadGoodsCommentList(goodsid);
        }
        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final COMMENT data=commentList.get(position);
            // Recycled rows are reused as they are; the root of listitem_rating must be a
            // RatingItemView for the cast below.
            if (convertView==null){
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.listitem_rating,null);
            }
            ((RatingItemView)convertView).setComment(data, false);
            return  convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // The list is reloaded before the base call, so observers see the new count.
            commentList= LogicService.getCommentModel().loadGoodsCommentList(goodsid);
            super.notifyDataSetChanged();
        }
    }
}
