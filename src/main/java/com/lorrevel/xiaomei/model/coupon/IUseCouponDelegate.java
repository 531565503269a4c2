/*
 * Receives the id of a redeemed coupon, or the error.
 */
package com.lorrevel.xiaomei.model.coupon;

public interface IUseCouponDelegate {

	void onUseCouponSuccess(int coupon_id);
	
	void onUseCouponFailed(int retCode, String msg);
}
