package com.lorrevel.xiaomei.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.MYXGMSG;
import com.lorrevel.xiaomei.ui.fragment.BeauticianLocationFragment;
import com.lorrevel.xiaomei.ui.fragment.TabsFragment;
import com.umeng.update.UmengUpdateAgent;

/**
 * Main screen: the four tab fragments above TabsFragment's tab bar. Starters pick the tab with
 * "fragmentindex" (a TabsFragment.TAB_* name, with KEY_ORDER_ID for a new order), the action
 * "go2three", or a push message in "xinge".
 */
public class MainActivity extends BaseActivity {

    /** The tab-one fragment; TabsFragment sets it when it adds that tab. */
    public BeauticianLocationFragment beauticianLocationFragment;

    private TabsFragment tabsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        tabsFragment = new TabsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.main_tabbar, tabsFragment).commitNow();
        if (getIntent().getBooleanExtra("toupdate", false)) {
            UmengUpdateAgent.update(this);
        }
    }

    /** After onStart, when TabsFragment's bar exists and has shown its first tab. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    /** Back leaves the main screen; the tab switches on the back stack are not undone one by one. */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void selectTab(Intent intent) {
        String tab = intent.getStringExtra("fragmentindex");
        MYXGMSG msg = (MYXGMSG) intent.getSerializableExtra("xinge");
        if ("go2three".equals(intent.getAction()) || (msg != null && msg.isMe)) {
            tab = TabsFragment.TAB_THREE;
        } else if (msg != null && msg.isOrder) {
            tab = TabsFragment.TAB_TWO;
        }
        if (tab == null) {
            return;
        }
        tabsFragment.OnTabSelected(tab, null);
        if (intent.hasExtra(BundleConst.KEY_ORDER_ID) && tabsFragment.orderFragment.getView() != null) {
            tabsFragment.orderFragment.refreshData();
        }
    }
}
