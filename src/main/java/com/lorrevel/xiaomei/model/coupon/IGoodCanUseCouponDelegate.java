/*
 * Receives the coupons usable for one goods item, or the error code and message.
 */
package com.lorrevel.xiaomei.model.coupon;

import com.lorrevel.xiaomei.protocol.COUPON;

import java.util.List;

public interface IGoodCanUseCouponDelegate {
	
	void onGoodCanUseCouponSuccess(List<COUPON> coupons);
	
	void onGoodCanUseCouponFailed(int retCode,String msg);

}
