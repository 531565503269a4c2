/*
 * Hosts a beautician list screen that places one of three list fragments into the content area.
 * The choice depends on the intent's beautician_type extra. Each fragment gets the shopping cart's
 * goods id and the begin time from the intent as arguments. The title bar has a working back
 * button and a hidden right button.
 */
package com.lorrevel.xiaomei.ui.activity.book;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.ui.fragment.BeauticianListFragment;
import com.lorrevel.xiaomei.ui.fragment.BeauticianSearchListFragment;
import com.lorrevel.xiaomei.ui.fragment.BeauticianSelectFragment;

public class BeauticianListActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauticianlist);
        initTop();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BeauticianListFragment bleauticianListFragment;

        Bundle args = new Bundle();
        // The numeric goods id becomes a string through concatenation, so an id of 15 is passed as
        // "15".
        args.putString("GoodId", LogicService.getShoppingCart().getGoodsId() + "");
        // Stays null when the intent has no time extra.
        args.putString("arg_bengin_time", getIntent().getStringExtra(BundleConst.KEY_TIME));
        // TextUtils.equals accepts null, so a missing type falls through to the default list
        // branch.
        if (TextUtils.equals(getIntent().getStringExtra("beautician_type"), "search")) {
            // The navigation bar is hidden only in search mode; both other branches show it.
            findViewById(R.id.ic_nav).setVisibility(View.GONE);
            bleauticianListFragment = BeauticianSearchListFragment.newInstance(args);
        } else if (TextUtils.equals(getIntent().getStringExtra("beautician_type"), "select")) {
            findViewById(R.id.ic_nav).setVisibility(View.VISIBLE);
            bleauticianListFragment = BeauticianSelectFragment.newInstance(args);
        } else {
            findViewById(R.id.ic_nav).setVisibility(View.VISIBLE);
            bleauticianListFragment = BeauticianListFragment.newInstance(args);
        }
        // Replace removes any fragment already in the container, so only the chosen list is shown.
        transaction.replace(R.id.fl_content, bleauticianListFragment);
        transaction.commit();
    }

    private void initTop() {
        findViewById(R.id.top_left_layout).setOnClickListener(this);
        findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.belraria_top_text);
        title.setText(getString(R.string.beautician_list));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled; it finishes without a custom transition.
            case R.id.top_left_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
