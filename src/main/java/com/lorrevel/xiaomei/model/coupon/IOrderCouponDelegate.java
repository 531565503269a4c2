/*
 * Receives the coupon returned for a goods item, or an error.
 */
package com.lorrevel.xiaomei.model.coupon;

import com.lorrevel.xiaomei.protocol.COUPON;

public interface IOrderCouponDelegate {

	void onOrderCouponSuccess(COUPON coupon);
	
	void onOrderCouponFailed(int retCode, String msg);
}
