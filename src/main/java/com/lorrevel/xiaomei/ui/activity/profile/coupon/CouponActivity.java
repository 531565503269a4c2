/*
 * Concrete coupon screen that uses CouponBaseActivity's tabs and redeem dialog unchanged.
 */
package com.lorrevel.xiaomei.ui.activity.profile.coupon;

import android.os.Bundle;

public class CouponActivity extends CouponBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
