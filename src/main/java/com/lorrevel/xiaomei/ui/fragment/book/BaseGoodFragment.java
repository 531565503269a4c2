/*
 * Shows a list of goods in a parallax list fragment and opens the goods detail screen when a row
 * is tapped. onCreateView assigns the inherited mListView before the superclass's onCreateView
 * runs, then attaches a GoodsAdapter to it. Subclasses fill that adapter and may wrap the click
 * handler.
 */
package com.lorrevel.xiaomei.ui.fragment.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.desmond.parallaxviewpager.ListViewFragment;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.ui.activity.book.GoodsDetailActivity;
import com.lorrevel.xiaomei.ui.adapter.GoodsAdapter;

public class BaseGoodFragment extends ListViewFragment implements AdapterView.OnItemClickListener {
    public GoodsAdapter adapter;
    /**
     * The hosting activity implements this callback to learn whether the beautician detail load
     * succeeded. A subclass casts getActivity() to this type.
     */
    public interface BeauticianDetailGoodsFragmentDelegate {
        void onSearchBeauticianDetailSuccess(BEAUTICIAN detail);
        void onSearchBeauticianDetailFaile(String errmsg, int errcode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_beautician_detail_goods, container, false);
        mListView = (ListView) mView.findViewById(R.id.fragment_content);
        super.onCreateView(inflater, container, savedInstanceState);
        mListView.setOnItemClickListener(this);
        adapter = new GoodsAdapter(getActivity());
        mListView.setAdapter(adapter);
        return mView;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The adapter index is one less than the list position, so the list is expected to carry
        // one row ahead of the adapter's items. For example, tapping position 3 opens adapter item
        // 2.
        GOODS goods =  (GOODS)(adapter.getItem(position - 1));
        Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
        // Because GOODS is passed as an Intent extra, it must be Serializable or Parcelable.
        i.putExtra(BundleConst.KEY_GOODS, goods);
        getActivity().startActivity(i);
    }

}
