/*
 * Coupon list results: success reports only whether more pages may follow.
 */
package com.lorrevel.xiaomei.model.coupon;

public interface ICouponListDelegate {

	void onGetCouponSucess(Boolean hasNext);
	
	void onGetCouponFailed(String msg, int retCode);
}
