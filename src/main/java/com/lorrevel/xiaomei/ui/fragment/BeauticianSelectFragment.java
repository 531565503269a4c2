/*
 * Reuses the beautician list screen as a picker: the search box and navigation bar are hidden, and
 * a load starts with the spinner shown. Tapping a row copies that beautician's uid, avatar and
 * nickname into the shared shopping cart. It then finishes the host activity with RESULT_OK, so
 * the caller reads the choice from the cart.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;

/*
 * 美容师列表
 */
public class BeauticianSelectFragment extends BeauticianListFragment {
    /**
     * The caller's bundle becomes the fragment arguments unchanged.
     */
    public static BeauticianSelectFragment newInstance(Bundle bundle) {
        BeauticianSelectFragment frag = new BeauticianSelectFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass call comes first because the inherited widgets used below are needed from
        // here on; its return value is ignored and the inherited mView is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        // Queued on the view instead of called directly, so the spinner is switched on once the
        // view is attached.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        refreshBeauty();
        xListView.setTipText("暂无可约美容师");
        ll_search.setVisibility(View.GONE);
        ic_nav.setVisibility(View.GONE);
        rl_navicontainer.setVisibility(View.GONE);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used as the adapter index.
                BEAUTICIAN beautician = (BEAUTICIAN) adapter.getItem(position);
                LogicService.getShoppingCart().setBeauticianId(beautician.uid);
                LogicService.getShoppingCart().setBeauticianImgUrl(beautician.avatar);
                LogicService.getShoppingCart().setBeauticianName(beautician.nickname);
                // The result intent carries no data; the chosen beautician travels only through
                // the shopping cart.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        return mView;
    }
}
