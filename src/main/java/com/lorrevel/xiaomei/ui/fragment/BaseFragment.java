package com.lorrevel.xiaomei.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.xiaomei.ui.view.LoadingPager;

/**
 * Fragment whose view is a LoadingPager: it loads when its view is created, shows the loading
 * cover until onLoadingData answers, then the success view, or the empty or retry state.
 */
public abstract class BaseFragment extends Fragment implements LoadingPager.OnNetworkRetryListener {

    private LoadingPager mLoadingPager;
    private View mSuccessView;

    /**
     * Built once per fragment view, after the first SUCCESS.
     */
    protected abstract View onLoadSuccessView();

    protected abstract LoadingPager.LoadedResult onLoadingData();

    /**
     * Called by loadData once the success view is shown, to reload its data.
     */
    protected abstract void onRefresh();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSuccessView = null;
        mLoadingPager = new LoadingPager(getActivity());
        mLoadingPager.dismissTitle();
        mLoadingPager.setNetworkRetryListenner(this);
        loadData();
        return mLoadingPager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoadingPager = null;
        mSuccessView = null;
    }

    /**
     * Before the view exists this does nothing, as onCreateView loads anyway.
     */
    public void loadData() {
        if (mLoadingPager == null) {
            return;
        }
        if (mSuccessView != null) {
            onRefresh();
            return;
        }
        mLoadingPager.showLoading();
        LoadingPager.LoadedResult result = onLoadingData();
        if (result == LoadingPager.LoadedResult.SUCCESS) {
            mSuccessView = onLoadSuccessView();
        }
        mLoadingPager.show(result, mSuccessView);
    }

    @Override
    public void networkRetry() {
        loadData();
    }
}
