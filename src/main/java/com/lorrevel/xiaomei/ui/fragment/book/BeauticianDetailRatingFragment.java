/*
 * Lists the comments for one beautician, identified by the user id in the fragment's arguments,
 * and loads them page by page. onCreateView attaches an adapter that reads the comment model's
 * cached list, then asks the model to refresh that list. The model calls onGetCommentSucess with
 * whether more pages exist, and the adapter re-reads its list on notifyDataSetChanged. loadMore
 * asks for the next page only while the last response said more remain.
 */
package com.lorrevel.xiaomei.ui.fragment.book;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.desmond.parallaxviewpager.ListViewFragment;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.comment.IGetBeauticianCommentDelegate;
import com.lorrevel.xiaomei.protocol.COMMENT;
import com.lorrevel.xiaomei.ui.view.listitem.RatingItemView;

import java.util.List;

import org.json.JSONObject;

public class BeauticianDetailRatingFragment extends ListViewFragment implements IGetBeauticianCommentDelegate {

    private int uid;
    private ListAdapter adapter;
    /**
     * False until the first successful response arrives, so loadMore does nothing before then.
     */
    private boolean hasmoreRate;
    public static Fragment newInstance(Bundle args) {
        BeauticianDetailRatingFragment fragment = new BeauticianDetailRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getInt(BundleConst.KEY_USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_beautician_detail_rating, container, false);
        mListView = (ListView) mView.findViewById(R.id.fragment_content);
        super.onCreateView(inflater, container, savedInstanceState);
        adapter = new ListAdapter();
        mListView.setAdapter(adapter);
        // The refresh starts only after the adapter field is assigned, because the success
        // callback dereferences that field.
        LogicService.getCommentModel().refreshBeauticianComment(this, uid);
        return mView;
    }

    @Override
    public void onGetCommentSucess(Boolean hasmore) {
        hasmoreRate = hasmore;
        // This goes through the overridden notifyDataSetChanged below, which re-reads the model's
        // list before redrawing.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
    }

    @Override
    public void onGetCommentFailed(String errmsg, int errcode) {
        // On failure hasmoreRate keeps its last value, so a later loadMore can try again.
        Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMore() {
        if (hasmoreRate) {
            LogicService.getCommentModel().getMoreBeauticianComment(this, uid);
        }
    }

    class ListAdapter extends BaseAdapter {
        /**
         * Set when the adapter is built in onCreateView, which runs after onCreate has read uid.
         */
        private List<COMMENT> commentList = LogicService.getCommentModel().loadBeauticianCommentList(uid);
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
            return  position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            COMMENT data = commentList.get(position);
            if (convertView == null) {
                // Inflated with a null parent. The root view of listitem_rating must be a
                // RatingItemView, because the next step casts it.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_rating, null);
            }
            ((RatingItemView)convertView).setComment(data, true);
            return convertView;
        }
        @Override
        public void notifyDataSetChanged() {
            // Re-reads the list from the model before notifying, so the adapter shows whatever
            // list the model now holds for uid, whether or not it is the same object.
            commentList = LogicService.getCommentModel().loadBeauticianCommentList(uid);
            super.notifyDataSetChanged();
        }
    }
}
