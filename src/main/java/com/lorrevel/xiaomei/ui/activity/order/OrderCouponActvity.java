/*
 * Offers to share a coupon for an order. The later button only closes the screen. The now button
 * asks the coupon model for share info for the order and, on success, returns it under
 * "couponshareinfo" with RESULT_OK.
 */
package com.lorrevel.xiaomei.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.coupon.IShareCouponDelegate;
import com.lorrevel.xiaomei.protocol.COUPONSHAREINFO;

public class OrderCouponActvity extends BaseActivity implements IShareCouponDelegate {
	private long order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_coupon);
		order_id = getIntent().getLongExtra(BundleConst.KEY_ORDER_ID, 0);
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_later: {
				finish();
				break;
			}
			case R.id.btn_now: {
				showProgressBar();
				// 0 is the default when the extra is absent, so it counts as no order and fails at
				// once without a request.
				if (order_id != 0) {
					LogicService.getCouponModel().getCouponShareInfo(order_id, this);
				} else {
					hideProgressBar();
					showToast("分享失败");
				}
				break;
			}
		}
	}

	@Override
	public void onShareCouponSuccess(COUPONSHAREINFO couponshareinfo) {
		hideProgressBar();
		Intent intent = new Intent();
		intent.putExtra("couponshareinfo", couponshareinfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onShareCouponFailed(int errcode, String errmsg) {
		hideProgressBar();
		showToast(errmsg);
	}
}
