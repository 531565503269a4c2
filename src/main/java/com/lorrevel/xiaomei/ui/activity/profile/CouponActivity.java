/*
 * Shows the user's coupons in a pull-to-refresh list and lets the user redeem a typed code,
 * working against the coupon model with the argument 1. The model owns the coupon list. The
 * adapter reads that list directly on every call, and the model reports each fetch through
 * onGetCouponSucess or onGetCouponFailed, which stop the list's spinners and redraw it. Redeeming
 * calls useCoupon. On success the input is cleared and a refresh restarts so the new coupon
 * appears.
 */
package com.lorrevel.xiaomei.ui.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belraria.framework.ui.view.listview.XListView;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.coupon.ICouponListDelegate;
import com.lorrevel.xiaomei.model.coupon.IUseCouponDelegate;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.ui.view.listitem.CouponItemView;
import com.lorrevel.xiaomei.utils.string.StringUtil;

public class CouponActivity extends BaseActivity implements XListView.IXListViewListener,
        ICouponListDelegate, View.OnClickListener, IUseCouponDelegate {
    private XListView xListView;
    /**
     * Holds no data of its own, so it must be notified after every model change before the list
     * shows it.
     */
    private CouponListAdapter adapter = new CouponListAdapter();
    private boolean needValidTitle = false;
    private boolean needInvalidTitle = false;
    private Button btActiveCode;
    private EditText etInputCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon);
        initop();
        initBody();

    }

    private void initBody() {
        btActiveCode = (Button) findViewById(R.id.btActiveCode);
        btActiveCode.setOnClickListener(this);
        etInputCode = (EditText) findViewById(R.id.etInputCode);
        xListView = (XListView) findViewById(R.id.listview);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
        xListView.setPullRefreshEnable(true);
        // Pull-up loading starts off and is switched on only once a fetch reports that more
        // coupons exist.
        xListView.setPullLoadEnable(false);
        xListView.setAdapter(adapter);
        // The id 1 given here is handed back to onRefresh and onLoadMore, which both ignore it.
        xListView.setXListViewListener(this, 1);
        xListView.startRefresh();
    }

    private void initop() {
        findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);


        TextView title = (TextView) findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.coupon_title));
    }

    @Override
    public void onRefresh(int id) {
        // Results arrive asynchronously through onGetCouponSucess or onGetCouponFailed, not as a
        // return value.
        LogicService.getCouponModel().refreshCoupon(1, this);
    }


    @Override
    public void onLoadMore(int id) {
        LogicService.getCouponModel().getMoreCoupon(1, this);
    }

    @Override
    public void onGetCouponSucess(Boolean hasmore) {
        // Both spinners are stopped because the callback does not say whether a refresh or a
        // load-more finished.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        // A last page (hasmore false) turns pull-up loading off, so no further empty load can be
        // started.
        xListView.setPullLoadEnable(hasmore);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetCouponFailed(String errmsg, int errcode) {
        // The list and the load-more setting are left as they were, so coupons already shown stay
        // visible.
        Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    private class CouponListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is reread from the model each time, so it follows whatever the last fetch
            // stored.
            return LogicService.getCouponModel().loadCoupon(1).size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Indexes the same model list that getCount sized.
            COUPON coupon = LogicService.getCouponModel().loadCoupon(1).get(i);
            if (view == null) {
                view = LayoutInflater.from(CouponActivity.this).inflate(R.layout.listitem_coupon,
                        null);
            }
            // The cast requires the listitem_coupon layout's root to be a CouponItemView; recycled
            // views are simply rebound to the new coupon.
            CouponItemView couponItemView = (CouponItemView) view;
            couponItemView.setCouponInfo(coupon);
            return view;
        }


    }

    @Override
    public void onClick(View v) {
        // With no code entered only a hint is shown and no request is sent.
        if (StringUtil.isEmpty(etInputCode.getText().toString())) {
            showToast(getResources().getString(R.string.coupon_hint_input_code));
        } else {
            LogicService.getCouponModel().useCoupon(etInputCode.getText().toString(), this);
        }

    }

    @Override
    public void onUseCouponSuccess(int couponId) {
        showToast(getResources().getString(R.string.coupon_active_code_success));
        etInputCode.setText("");
        // Refreshing reloads the list so the newly activated coupon is shown.
        xListView.startRefresh();
    }

    @Override
    public void onUseCouponFailed(int errcode, String errmsg) {
        // The typed code is kept so the user can correct it and retry.
        showToast(errmsg);
    }
}
