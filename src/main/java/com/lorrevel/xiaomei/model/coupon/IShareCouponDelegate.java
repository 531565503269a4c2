/*
 * Receives coupon share information, or the error code and message on failure.
 */
package com.lorrevel.xiaomei.model.coupon;

import com.lorrevel.xiaomei.protocol.COUPONSHAREINFO;

public interface IShareCouponDelegate {

	void onShareCouponSuccess(COUPONSHAREINFO shareInfo);
	
	void onShareCouponFailed(int retCode, String msg);
}
