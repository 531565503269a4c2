/*
 * Shows one beautician's details as a header view above two tabs, goods and ratings, hosted in a
 * HeadPagerFragment. The beautician comes from the intent, or is loaded by id when the intent has
 * none. That object feeds both the header and the tab arguments. A pull-to-refresh on the pager
 * calls startRefersh, which asks the beautician model for fresh details with this activity as
 * delegate. The success and failure callbacks then update the header or rebuild the tabs, and stop
 * the refresh indicator.
 */
package com.lorrevel.xiaomei.ui.activity.book;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.BundleConstFramework;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.beauty.IBeautyDetailDelegate;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.ui.fragment.HeadPagerFragment;
import com.lorrevel.xiaomei.ui.fragment.book.BaseGoodFragment;
import com.lorrevel.xiaomei.ui.fragment.book.BeauticianDetailGoodsFragment;
import com.lorrevel.xiaomei.ui.fragment.book.BeauticianDetailRatingFragment;
import com.lorrevel.xiaomei.ui.view.listitem.BeauticianItemView;

public class BeauticianDetailActivity extends BaseActivity implements BaseGoodFragment.BeauticianDetailGoodsFragmentDelegate, HeadPagerFragment.RefreshListener,
        IBeautyDetailDelegate {

    /**
     * 美容师id
     */
    private int uid;
    /**
     * 美容师信息
     */
    private BEAUTICIAN data;
    /**
     * 返回
     */
    private View back;

    private View right;

    protected BeauticianItemView mHeaderView;

    private HeadPagerFragment headPagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 28 when the intent carries no id; this uid is also the one sent on every
        // refresh request.
        uid = getIntent().getIntExtra(BundleConst.KEY_USER_ID, 28);
        // A row that sends only the id (BeauticianItemView) gets the stored beautician.
        data = (BEAUTICIAN) getIntent().getSerializableExtra(BundleConst.KEY_BEAUTICIAN);
        if (data == null) {
            data = LogicService.getBeauticianModel().loadBeautyDetail(uid);
        }
        // The beautician must be resolved before the views are built, because both the header and
        // the tab arguments read from it.
        setContentView(R.layout.beauticiandetail);
        initView();
        initScrollTabPagerView();
    }

    private void initView() {
        back = findViewById(R.id.top_left_layout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this screen clears the beautician id and name held by the shared
                // shopping cart, so no beautician stays selected after going back.
                LogicService.getShoppingCart().setBeauticianId(0);
                LogicService.getShoppingCart().setBeauticianName("");
                BeauticianDetailActivity.this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        right = findViewById(R.id.top_right_layout);
        right.setVisibility(View.INVISIBLE);

        TextView title = (TextView) findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.beautician_title));
    }

    private void initScrollTabPagerView()
    {
        // The header view is inflated first so that setHeadView below receives a built view.
        initHeaderView();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        headPagerFragment = HeadPagerFragment.newInstance(getResources().getDimensionPixelSize(R.dimen.tab_small_height),getResources().getDimensionPixelSize(R.dimen.pager_beautician_header_height));
        headPagerFragment.setHeadView(mHeaderView);
        headPagerFragment.setRefreshListener(this);
        headPagerFragment.setIndicatorHeight(2);
        transaction.replace(R.id.fl_content,headPagerFragment);
        transaction.commit();

        tabPagerChange();
    }

    private void tabPagerChange() {
        // Existing tabs are cleared first because this runs again after each successful refresh;
        // without it the two tabs would be added a second time.
        headPagerFragment.clearTab();
        Bundle bundle = new Bundle();
        bundle.putInt(BundleConst.KEY_USER_ID, data.uid);
        bundle.putInt(BundleConstFramework.KEY_POSITION,0);
        bundle.putString(BundleConstFramework.KEY_TITLE,getResources().getString(R.string.beautician_tab_goods));
        Fragment fragment = BeauticianDetailGoodsFragment.newInstance(bundle);
        headPagerFragment.addFragment(fragment);

        Bundle bundle2 = new Bundle();
        bundle2.putInt(BundleConst.KEY_USER_ID, data.uid);
        bundle2.putInt(BundleConstFramework.KEY_POSITION,1);
        // The ratings tab title is the format string filled with the rating count, so a count of
        // 12 shows 12 inside the tab label.
        bundle2.putString(BundleConstFramework.KEY_TITLE, String.format(getResources().getString(R.string.beautician_tab_rating), data.rating_count));
        Fragment fragment2 = BeauticianDetailRatingFragment.newInstance(bundle2);
        headPagerFragment.addFragment(fragment2);
        // Called only after both fragments are added, so the pager sees positions 0 and 1
        // together.
        headPagerFragment.changeTab();
    }

    protected void initHeaderView() {
        mHeaderView = (BeauticianItemView) LayoutInflater.from(this).inflate(R.layout.listitem_beautician_detail_activity, null);
        if (data != null) {
            mHeaderView.setBeautician(data);
        }
    }

    @Override
    public void onSearchBeauticianDetailSuccess(BEAUTICIAN beauticianDetail) {
        hideProgressBar();
        // The distance from the earlier object is carried over to the new one before replacing it,
        // so the header keeps the value it had.
        beauticianDetail.distance = data.distance;
        data = beauticianDetail;
        resetHeaderView();
        headPagerFragment.setRefreshing(false);
    }

    @Override
    public void onSearchBeauticianDetailFaile(String errmsg, int errcode) {
        hideProgressBar();
        headPagerFragment.setRefreshing(false);
    }

    /**
     * 设置数据后需要调用，以便View更新自己
     */
    protected void resetHeaderView()
    {
        if (data != null)
        {
            mHeaderView.setBeautician(data);
        }
    }

    @Override
    public void startRefersh() {
        // Results come back through this activity's delegate callbacks, and each of those
        // callbacks ends the refresh state.
        LogicService.getBeauticianModel().requestBeautyDetail(uid,this);
    }

    @Override
    public void onGetBeautyDetailSuccess() {
        // Rebuilds the tabs from the current data field; only onSearchBeauticianDetailSuccess
        // replaces that field.
        tabPagerChange();
        headPagerFragment.setRefreshing(false);
    }

    @Override
    public void onGetBeautyDetailFailed(String errmsg, int errcode) {
        headPagerFragment.setRefreshing(false);
    }
}
