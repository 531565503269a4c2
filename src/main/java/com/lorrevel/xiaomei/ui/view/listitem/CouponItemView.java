/*
 * Row for one coupon, showing the amount or a package label, an optional validity header, a
 * background chosen by validity, scope text and the end date. setCouponInfo does all the filling
 * and needs the child views bound by onFinishInflate first. If the amount fails to parse, the
 * amount text and currency mark keep whatever the row showed before.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.ui.activity.order.OrderDetailActivity;

public class CouponItemView extends RelativeLayout {
    private COUPON couponinfo;
    public RelativeLayout rlCouponDesc;
    public TextView tvCouponStatus, tvCouponName, tvCouponDesc, tvCouponEndTime, tvType, tvDetail;
    private TextView idrmb;

    public CouponItemView(Context context) {
        super(context);
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvCouponStatus = (TextView) findViewById(R.id.tvStatus);
        tvCouponName = (TextView) findViewById(R.id.tvName);
        tvCouponDesc = (TextView) findViewById(R.id.tvDesc);
        tvCouponEndTime = (TextView) findViewById(R.id.tvPassedTime);
        tvType = (TextView) findViewById(R.id.tvType);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        idrmb = (TextView) findViewById(R.id.idrmb);
        rlCouponDesc = (RelativeLayout) findViewById(R.id.rlCouponDesc);
    }

    public void setCouponInfo(COUPON couponinfo) {
        this.couponinfo = couponinfo;
        try {
            // The amount is parsed as a double and truncated, so "12.9" shows 12. Anything over
            // 10000, such as 20000, shows 套餐 instead and hides the currency mark.
            int amount = (int) (Double.parseDouble(couponinfo.getCoupon_amount()));
            tvCouponName.setText("" + amount);
            idrmb.setVisibility(View.VISIBLE);
            if (amount > 10000) {
                tvCouponName.setText("套餐");
                idrmb.setVisibility(View.GONE);

            }
        } catch (Exception e) {

        }
        // The header is shown only when needTitle is set: valid coupons get enable_coupon in
        // textgrayblack, and the others get passed_coupon in textnormal.
        if (couponinfo.needTitle) {
            tvCouponStatus.setVisibility(View.VISIBLE);
            tvCouponStatus.setText(couponinfo.getIs_valid() ? getContext().getString(R.string.enable_coupon) : getContext().getString(R.string.passed_coupon));
            tvCouponStatus.setTextColor(getContext().getResources().getColor(couponinfo.getIs_valid() ? R.color.textgrayblack : R.color.textnormal));
        } else {
            tvCouponStatus.setVisibility(View.GONE);
        }
        if (couponinfo.getIs_valid()) {
            rlCouponDesc.setBackgroundResource(R.drawable.coupon_bg_normal);
        } else {
            rlCouponDesc.setBackgroundResource(R.drawable.coupon_bg_invalid);
        }
        // Inside OrderDetailActivity the normal background always wins, whatever the coupon's
        // validity.
        if (getContext() instanceof OrderDetailActivity) {
            rlCouponDesc.setBackgroundResource(R.drawable.coupon_bg_normal);

        }

        // tvType gets coupon_type_other either way; only tvDetail depends on whether limit_goods
        // is exactly "all".
        if (TextUtils.equals("all", couponinfo.getLimit_goods())) {
            tvType.setText(getContext().getString(R.string.coupon_type_other));
            tvDetail.setText(getContext().getString(R.string.coupon_area_value));
        } else {
            tvType.setText(getContext().getString(R.string.coupon_type_other));
            tvDetail.setText(getContext().getString(R.string.coupon_voucher_tip));
        }
        // getEnd_time() is multiplied by 1000L, which keeps the product a long, so 1500000000
        // becomes 1500000000000 without int overflow.
        tvCouponEndTime.setText(getContext().getResources().getString(R.string.coupon_endtime) + DateUtil.getDateString(couponinfo.getEnd_time() * 1000L));
        // desc
        tvCouponDesc.setText(getContext().getString(R.string.coupon_voucher_limittip));
    }
}
