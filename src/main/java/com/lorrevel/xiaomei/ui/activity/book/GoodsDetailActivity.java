/*
 * Shows one goods item's detail page. It reads the GOODS passed in the intent and asks the
 * beautician model for its details. It builds a header and two tabbed fragments, description and
 * ratings, inside a scroll view with a sticky action bar. On onGetGoodsDetailSuccess the model's
 * record and steps are loaded and pushed into the header; on failure the progress bar is hidden
 * and the error is toasted. The book button opens order creation for a logged-in user and login
 * otherwise, as the collect button does while logged out.
 */
package com.lorrevel.xiaomei.ui.activity.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BundleConstFramework;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.beauty.IGoodsDetailDelegate;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.protocol.GOODSSTEP;
import com.lorrevel.xiaomei.ui.activity.login.LoginActivity;
import com.lorrevel.xiaomei.ui.fragment.book.GoodsDetailDescFragment;
import com.lorrevel.xiaomei.ui.fragment.book.GoodsDetailGoodsFragment;
import com.lorrevel.xiaomei.ui.fragment.book.GoodsDetailRatingFragment;
import com.lorrevel.xiaomei.ui.view.HeadPager.HeadPagerScrollView;
import com.lorrevel.xiaomei.ui.view.listitem.GoodsDetailHeadView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity
        implements View.OnClickListener, GoodsDetailGoodsFragment.GoodsDetailGoodsFragmentDelegate, IGoodsDetailDelegate {

    private View back;
    /**
     * Starts as the intent extra and may later be replaced by the model's loaded record; it must
     * be non-null from onCreate on, since goods_id and uid are read from it directly.
     */
    private GOODS goods;
    /**
     * Null until the detail request succeeds, so initHeaderView skips setGoods on first build.
     */
    private List<GOODSSTEP> goodssteps;
    private Button btnbook;
    protected HeadPagerScrollView mScrollTabPagerView;
    protected GoodsDetailHeadView mHeaderView;
    private View actionbarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsdetail);

        // The extra must be present: the next line and initScrollTabPagerView dereference goods
        // without a check.
        goods = (GOODS) getIntent().getSerializableExtra(BundleConst.KEY_GOODS);
        // Results come back through the IGoodsDetailDelegate methods below, which hide the
        // progress bar shown on the next line.
        LogicService.getBeauticianModel().requestGoodsDetail(goods.goods_id, goods.uid, this);
        showProgressBar();
        initop();
        initBody();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a user who comes back from login still logged out gets the
        // redirect on the collect button again; once logged in the header handles it again.
        if (LogicService.getLoginModel().isLogined() && mHeaderView != null) {
            // Restores the header view as the collect button's own handler, replacing any login
            // redirect set on an earlier resume.
            mHeaderView.tvCollect.setOnClickListener(mHeaderView);
        } else if (mHeaderView != null) {
            mHeaderView.tvCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(i);
                }
            });
        }
    }

    private void initBody() {
        actionbarView = findViewById(R.id.actionbar);
        // The action bar starts fully transparent (alpha 0) and is handed to the scroll view as
        // its sticky header later in this method.
        actionbarView.setAlpha(0);
        btnbook = (Button) findViewById(R.id.btnbook);
        btnbook.setOnClickListener(this);
        btnbook.setText(getResources().getString(R.string.goods_book));
        // Runs last because it passes actionbarView to setStickHeaderView, so that field must
        // already be set.
        initScrollTabPagerView();
    }

    private void initop() {
        back = findViewById(R.id.top_left_layout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.goods_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnbook:
                dobook();
                break;
        }
    }

    private void dobook() {
        // A logged-out user is sent to login and nothing is recorded in the shopping cart.
        if (!LogicService.getLoginModel().isLogined()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // The cart records the goods id before CreateOrderActivity starts, and the full goods
            // object also travels as the "GOODS" extra.
            LogicService.getShoppingCart().setGoodsId(goods.goods_id);
            Intent i = new Intent(this, CreateOrderActivity.class);
            i.putExtra("GOODS", goods);
            startActivity(i);
        }
    }

    /**
     * Builds the header, sets the sticky height from header_height, then creates the description
     * (position 0) and rating (position 1) fragments, each with the goods and user ids.
     */
    protected void initScrollTabPagerView() {
        mScrollTabPagerView = (HeadPagerScrollView) findViewById(R.id.scroll_tab_view);
        mScrollTabPagerView.mTabIndicator.mTabStrip.setSelectedIndicatorThicknessDips(2);
        initHeaderView();

        mScrollTabPagerView.addHeadView(mHeaderView);
        mScrollTabPagerView.setStickHeight(getResources().getDimension(R.dimen.header_height));
        mScrollTabPagerView.setStickHeaderView(actionbarView);

        Bundle bundle1 = new Bundle();
        bundle1.putInt(BundleConst.KEY_GOODS_ID, goods.goods_id);
        bundle1.putInt(BundleConst.KEY_USER_ID, goods.uid);
        // Only the description tab gets this height; getDimension returns pixels as a float,
        // truncated here to int.
        bundle1.putInt(BundleConst.KEY_VIEW_SHOPCARTHEIGHT, (int) getResources().getDimension(R.dimen.common_row_small_height));

        bundle1.putInt(BundleConstFramework.KEY_POSITION, 0);
        bundle1.putString(BundleConstFramework.KEY_TITLE, getResources().getString(R.string.goods_tab_detail));
        GoodsDetailDescFragment detailDescFragment = GoodsDetailDescFragment.newInstance(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt(BundleConst.KEY_GOODS_ID, goods.goods_id);
        bundle2.putInt(BundleConst.KEY_USER_ID, goods.uid);
        bundle2.putInt(BundleConstFramework.KEY_POSITION, 1);
        // The rating tab title is the beautician_tab_rating format string filled with
        // goods.rating_count, so the count shown is the one in the goods object at creation time.
        bundle2.putString(BundleConstFramework.KEY_TITLE,
                String.format(getResources().getString(R.string.beautician_tab_rating), goods.rating_count));

        GoodsDetailRatingFragment goodsDetailRatingFragment = GoodsDetailRatingFragment.newInstance(bundle2);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(detailDescFragment);
        fragments.add(goodsDetailRatingFragment);
        // List order gives the tab order and matches the KEY_POSITION values 0 and 1 set above.
        mScrollTabPagerView.initTabs(getSupportFragmentManager(), fragments);

    }

    protected void initHeaderView() {
        // Inflated with no parent and attached by addHeadView in initScrollTabPagerView.
        mHeaderView = (GoodsDetailHeadView) LayoutInflater.from(this).inflate(R.layout.listitem_goodsdetail_headview, null);
        if (goodssteps != null) {
            mHeaderView.setGoods(goodssteps, goods);
        }
    }

    @Override
    public void onSearchGoodsDetailSuccess() {
    }

    /**
     * Pushes the current goods and steps into the already-attached header instead of inflating a
     * new one.
     */
    protected void resetHeaderView() {
        if (goods != null) {
            mHeaderView.setGoods(goodssteps, goods);
            hideProgressBar();
        }
    }

    @Override
    public void onGetGoodsDetailSuccess() {
        hideProgressBar();
        // goods is replaced by the model's loaded record when there is one; without one the goods
        // sent in stays. Either way the step lookup uses the same id.
        GOODS loaded = LogicService.getBeauticianModel().loadGoodsDetail(goods.goods_id);
        // Falls back to the goods passed in when the model has no record, so goods stays non-null;
        // the step lookup below uses the same goods_id either way.
        goods = loaded == null ? goods : loaded;
        goodssteps = LogicService.getBeauticianModel().loadGoodsStep(goods.goods_id);
        resetHeaderView();
    }


    @Override
    public void onGetGoodsDetailFailed(String errmsg, int errcode) {
        // The header keeps whatever it showed at creation, with no steps, since goodssteps stays
        // null.
        hideProgressBar();
        showToast(errmsg);
    }
}
