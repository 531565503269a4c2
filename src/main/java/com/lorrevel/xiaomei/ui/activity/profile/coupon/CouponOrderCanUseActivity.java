/*
 * Coupon picker for an order. It reuses the coupon tabs and, one second after fragments resume,
 * asks the coupon model for coupons usable with the shopping cart's goods. On success the list
 * goes into the first tab's fragment. Tapping a row returns that coupon to the caller as the
 * "coupon" extra with RESULT_OK and then finishes. On failure the error message is shown as a
 * toast.
 */
package com.lorrevel.xiaomei.ui.activity.profile.coupon;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.coupon.IGoodCanUseCouponDelegate;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.ui.activity.book.CreateOrderActivity;
import com.lorrevel.xiaomei.ui.fragment.CouponListFragment;

import java.util.List;

public class CouponOrderCanUseActivity extends CouponBaseActivity implements IGoodCanUseCouponDelegate{
    //商品可用的优惠券
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Posted on every resume, one second later, so each return to this screen fetches the list
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogicService.getCouponModel().refreshGoodCanUseCoupon(LogicService.getShoppingCart().getGoodsId(),CouponOrderCanUseActivity.this);

            }
        },1000);
    }

    @Override
    public void onGoodCanUseCouponSuccess(final List<COUPON> coupons) {
        // Reads the fragment the adapter recorded for tab 0, which exists only after the pager has
        // instantiated that position.
        CouponListFragment listFragment = couponPagerAdapter.couponfragments.get(0); //未使用的优惠券
        listFragment.setCouponData(coupons);
        listFragment.xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the clicked row position directly as the index into coupons, so the rows
                // must line up with this list.
                final COUPON coupon = coupons.get(position);
                if (coupon != null) {
                    Intent intent = new Intent(CouponOrderCanUseActivity.this,CreateOrderActivity.class);
                    // COUPON is put as an extra, so it implements Serializable or Parcelable; the
                    // caller reads it under the key "coupon".
                    intent.putExtra("coupon",coupon);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        listFragment.setCouponData(coupons);
    }

    @Override
    public void onGoodCanUseCouponFailed(int errcode, String errmsg) {
        showToast(errmsg);
    }
}
