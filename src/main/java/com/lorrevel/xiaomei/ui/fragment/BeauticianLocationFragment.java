/*
 * Turns the base beautician list into a location-tab screen. It sets the title, swaps the
 * right-hand text for a search icon that opens the list activity in search mode, and hides the
 * back button and the search bar. It shows the model's current list at once and then refreshes it.
 * Each resume reports a beauty event to EkvModel.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.ekv.EkvModel;
import com.lorrevel.xiaomei.ui.activity.book.BeauticianListActivity;

public class BeauticianLocationFragment extends BeauticianListFragment {

    public static BeauticianLocationFragment newInstance(Bundle args) {
        BeauticianLocationFragment fragment = new BeauticianLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first: it inflates mView and creates the adapter and views used below.
        super.onCreateView(inflater, container, savedInstanceState);
        initLocationView();
        ll_search.setVisibility(View.GONE);
        // Fills the list with whatever the model already holds while refreshBeauty runs.
        adapter.dataChange(LogicService.getBeauticianModel().loadBeautyList());
        refreshBeauty();
        return mView;
    }

    private void initLocationView() {
        TextView belraria_top_text = (TextView) mView.findViewById(R.id.belraria_top_text);
        belraria_top_text.setText(getString(R.string.beautician_list));
        View txt_right = mView.findViewById(R.id.txt_right);
        // Undoes the base class hiding this layout.
        mView.findViewById(R.id.top_right_layout).setVisibility(View.VISIBLE);
        txt_right.setVisibility(View.GONE);
        View iv_search = mView.findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BeauticianListActivity.class);
                intent.putExtra("beautician_type", "search");
                getActivity().startActivity(intent);
            }
        });
        top_left_layout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        EkvModel.getInstance().addBeautyEvent(getActivity());
    }

}
