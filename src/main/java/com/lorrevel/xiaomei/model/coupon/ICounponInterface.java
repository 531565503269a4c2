/*
 * Coupon operations: server requests report through the delegate passed in, while the two
 * loadCoupon overloads read stored rows, by is_valid type for an int argument and by coupon id for
 * a long.
 */
package com.lorrevel.xiaomei.model.coupon;

import com.lorrevel.xiaomei.protocol.COUPON;

import java.util.List;

public interface ICounponInterface {

	void requestCoupon(long goods_id, IOrderCouponDelegate delegate);

	List<COUPON> loadCoupon(int type);

	COUPON loadCoupon(long couponid);
	
	void refreshCoupon(int type, ICouponListDelegate delegate);
	
	void getMoreCoupon(int type, ICouponListDelegate delegate);
	
	void refreshGoodCanUseCoupon(long goods_id, IGoodCanUseCouponDelegate delegate);
	
	void getMoreGoodCanUseCoupon(IGoodCanUseCouponDelegate delegate);
	
	void getCouponShareInfo(long tid, IShareCouponDelegate delegate);
	
	void useCoupon(String couponcode, IUseCouponDelegate delegate);
	
	void inviteCouponCode(IInviteCodeDelegate delegate);
}
