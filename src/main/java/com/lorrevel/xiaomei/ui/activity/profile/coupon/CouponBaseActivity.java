/*
 * Shared coupon screen: a title bar with a back button and a "兑换" (redeem) button, over a
 * ViewPager of two CouponListFragment tabs shown by a sliding tab indicator. The redeem button
 * opens a dialog with an EditText. A non-blank, trimmed code is sent to the coupon model's
 * useCoupon with this activity as delegate, and the outcome comes back through onUseCouponSuccess
 * or onUseCouponFailed as a toast. The pager adapter records each instantiated fragment in
 * couponfragments, so subclasses can reach a tab's fragment once the pager has built it. onCreate
 * sets the layout before initop and initBody, because both look up views in it.
 */
package com.lorrevel.xiaomei.ui.activity.profile.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belraria.framework.ui.view.tab.CustomSlidingTabIndicator;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.coupon.IUseCouponDelegate;
import com.lorrevel.xiaomei.ui.adapter.CouponListAdapter;
import com.lorrevel.xiaomei.ui.fragment.CouponListFragment;

/**
 * 我的优惠券
 */
public abstract class CouponBaseActivity extends BaseActivity implements IUseCouponDelegate{
    public CouponListAdapter adapter;
    private ViewPager viewpager;
    private CustomSlidingTabIndicator tablayout;
    /**
     * Protected so subclasses can reach the tab fragments through its couponfragments map.
     */
    protected CouponPagerAdapter couponPagerAdapter;
    protected TextView txt_right;
    public TextView belraria_top_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon);
        initop();
        initBody();
    }



    private void initBody() {

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tablayout = (CustomSlidingTabIndicator) findViewById(R.id.tablayout);
        // This screen redeems through its title bar; the shared layout's code row is the older screen's.
        findViewById(R.id.code_row).setVisibility(View.GONE);

        couponPagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(couponPagerAdapter);
        tablayout.setViewPager(viewpager);
    }

    private void initop() {
        findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard();
                finish();
            }
        });

        findViewById(R.id.top_right_layout).setVisibility(View.VISIBLE);
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("兑换");
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CouponBaseActivity.this, R.style.dialogtheme);
                // Inflated with no parent. It is handed to setView below with common_big_margin as
                // left and right padding and no vertical padding.
                final EditText contentview = (EditText) View.inflate(CouponBaseActivity.this, R.layout.widget_editext, null);

                AlertDialog dialog=builder.setTitle("请填写优惠码").setMessage("")
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Hides the soft keyboard using the EditText's window token before
                                // dismissing, so the keyboard does not stay up once the dialog is
                                // gone.
                                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputmanger.hideSoftInputFromWindow(contentview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                dialog.dismiss();
                            }
                        })

                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Trimmed first, so input such as "  " counts as empty. Blank
                                // input only shows a toast; AlertDialog still dismisses itself
                                // after a button click, so the user has to reopen the dialog.
                                String couponcode = contentview.getText().toString().trim();
                                if (TextUtils.isEmpty(couponcode)) {
                                    showToast("请填写优惠码");
                                } else {
                                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputmanger.hideSoftInputFromWindow(contentview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    dialog.dismiss();
                                    // This activity is passed as the IUseCouponDelegate, and the
                                    // result arrives in onUseCouponSuccess or onUseCouponFailed
                                    // below.
                                    LogicService.getCouponModel().useCoupon(couponcode,CouponBaseActivity.this);
                                }
                            }
                        }).setView(contentview, (int)getResources().getDimension(R.dimen.common_big_margin), 0, (int)getResources().getDimension(R.dimen.common_big_margin), 0).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        belraria_top_text = (TextView) findViewById(R.id.belraria_top_text);
        belraria_top_text.setText(getResources().getString(R.string.coupon_title));
    }


    @Override
    public void onUseCouponSuccess(int couponId) {

        // Only shows a toast. couponId is not used, and the tab fragments are not refreshed here.
        showToast(getResources().getString(R.string.coupon_active_code_success));

    }

    @Override
    public void onUseCouponFailed(int errcode, String errmsg) {
        // Shows the model's error text as is; errcode is not used.
        showToast(errmsg);

    }





    class CouponPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Array order fixes the tab positions: 0 is "未使用" (unused) and 1 is "已失效" (expired).
         * getCount and getPageTitle both read this array.
         */
        String[] tabs =  {"未使用", "已失效"};
        /**
         * An entry exists only after the pager has instantiated that position, through getItem or
         * from saved state. If the page is rebuilt, its entry is replaced by the new fragment.
         */
        public SparseArray<CouponListFragment> couponfragments = new SparseArray<CouponListFragment>();
        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CouponListFragment getItem(int position) {
            CouponListFragment couponfragment = null;
            switch(position){
                case 0:
                    couponfragment = CouponListFragment.newInstance();
                    // The coupon type is the reverse of the position: tab 0 (unused) gets type 1,
                    // and tab 1 (expired) gets type 0.
                    couponfragment.setCoupnType(1); //未使用
                    couponfragments.put(0, couponfragment);
                    break;
                case 1:
                    couponfragment = CouponListFragment.newInstance();
                    couponfragment.setCoupnType(0); //已失效
                    couponfragments.put(1, couponfragment);
                    break;
            }

            // Null for any position other than 0 or 1, but getCount limits the pager to those two.
            return  couponfragment;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored from saved state (after a rotation) comes back without getItem, so
            // it is recorded here too.
            CouponListFragment couponfragment = (CouponListFragment) super.instantiateItem(container, position);
            // Overwrites the entry getItem made, so the map holds the instance the pager actually
            // uses, including one restored by the fragment manager.
            couponfragments.put(position, couponfragment);
            return couponfragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }

}
