/*
 * Lists beauticians in a swipe-to-refresh list that accepts pulls from both ends. A pull at the
 * top reloads using the good id and begin time from the arguments plus the current keyword; a pull
 * at the bottom asks the beautician model for more. Results come back through the delegate
 * callbacks, which stop the spinner and feed the adapter, or show a toast on failure. Tapping a
 * row stores the beautician's id, avatar and nickname in the shopping cart before opening the
 * detail screen. Views, adapter and keyword are public so subclasses can reach what initBody
 * builds.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.beauty.IBeautyDelegate;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.ui.activity.book.BeauticianDetailActivity;
import com.lorrevel.xiaomei.ui.adapter.BeauticianListAdapter;
import com.lorrevel.xiaomei.ui.view.ListViewWithTip;
import com.lorrevel.xiaomei.utils.map.LocationUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

/**
 * 美容师列表的基础界面
 *
 */
public class BeauticianListFragment extends Fragment implements IBeautyDelegate, SwipyRefreshLayout.OnRefreshListener {

    public static final String ARG_GoodID = "GoodId";
    public static final String ARG_BEGIN_TIME = "arg_bengin_time";
    private String goodId;
    private String begin_time;
    public View mView;
    public SwipyRefreshLayout mRefresh;
    public ListViewWithTip xListView;
    public BeauticianListAdapter adapter;
    public View ic_nav;
    public RelativeLayout rl_navicontainer;
    /**
     * Sent with every refresh. It is empty by default, and subclasses set it to filter the list.
     */
    public String keyword = "";
    public RelativeLayout ll_search;
    public View top_left_layout;


    public BeauticianListFragment() {
        adapter = null;
    }

    public static BeauticianListFragment newInstance(Bundle args) {
        BeauticianListFragment fragment = new BeauticianListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, goodId and begin_time stay null and are passed to
        // the model as null.
        if (getArguments() != null) {
            goodId = getArguments().getString(ARG_GoodID);
            begin_time = getArguments().getString(ARG_BEGIN_TIME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bleautician_list, container, false);
        initBody();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the location helper's reverse-geocode delegate once this fragment's view is gone.
        LocationUtil.shareInstance().rGeoDelegate = null;
    }


    private void initBody() {

        // Hidden here; the location subclass shows it again after this method has run.
        mView.findViewById(R.id.top_right_layout).setVisibility(View.GONE);
        ic_nav = mView.findViewById(R.id.ic_nav);
        rl_navicontainer = (RelativeLayout) mView.findViewById(R.id.rl_navicontainer);

        adapter = new BeauticianListAdapter(getActivity());
        mRefresh = (SwipyRefreshLayout) mView.findViewById(R.id.mRefreshlayout);
        mRefresh.setOnRefreshListener(this);
        // BOTH lets onRefresh receive both TOP and BOTTOM pulls.
        mRefresh.setDirection(SwipyRefreshLayoutDirection.BOTH);

        xListView = (ListViewWithTip) mView.findViewById(R.id.listview);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item at the tapped position is cast to BEAUTICIAN. Its uid is sent
                // in the intent along with the whole object.
                BEAUTICIAN item = (BEAUTICIAN) adapter.getItem(position);
                LogicService.getShoppingCart().setBeauticianId(item.uid);
                LogicService.getShoppingCart().setBeauticianImgUrl(item.avatar);
                LogicService.getShoppingCart().setBeauticianName(item.nickname);
                Intent i = new Intent(getActivity(), BeauticianDetailActivity.class);
                i.putExtra(BundleConst.KEY_USER_ID, item.uid);
                i.putExtra(BundleConst.KEY_BEAUTICIAN, item);
                startActivity(i);
            }
        });

        ll_search = (RelativeLayout) mView.findViewById(R.id.ll_search);
        top_left_layout = mView.findViewById(R.id.top_left_layout);
        // Back first closes the keyboard, which requires the host activity to be a BaseActivity,
        // and then finishes the activity.
        top_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).closeKeyBoard();
                getActivity().finish();
            }
        });
        xListView.setTipText("暂无美容师");
    }

    @Override
    public void onGetSearchBeautySucess(List<BEAUTICIAN> beauticianlist, Boolean hasMore) {
        // Search results replace the adapter data straight from the callback list; hasMore is not
        // used.
        mRefresh.setRefreshing(false);
        adapter.dataChange(beauticianlist);
    }

    @Override
    public void onGetBeautySucess(Boolean isMore) {
        mRefresh.setRefreshing(false);
        // Unlike search results, this list is read back from the model rather than passed in.
        adapter.dataChange(LogicService.getBeauticianModel().loadBeautyList());
    }

    @Override
    public void onGetBeautyFailed(String errormsg, int errorCode) {
        mRefresh.setRefreshing(false);
        Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called on a top pull and by subclasses. This fragment is passed as the delegate that
     * receives the result.
     */
    public void refreshBeauty() {
        LogicService.getBeauticianModel().refreshBeauty(BeauticianListFragment.this, goodId, begin_time, keyword);
    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            refreshBeauty();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            LogicService.getBeauticianModel().getMoreBeauty(BeauticianListFragment.this);
        }
    }
}
