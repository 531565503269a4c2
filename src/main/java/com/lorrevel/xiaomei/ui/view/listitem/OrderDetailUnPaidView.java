/*
 * Fills an order detail screen. The header shows the store or the beautician, with avatar, name
 * and phone. Below it come the project, the crossed-out original price, the payable and paid
 * amounts, the order id, the service window, the address and the note. At the bottom are a
 * five-stage progress track and an optional coupon. onFinishInflate binds every child view once
 * the layout is inflated, so setOrderInfo and setCoupon work only after that. setOrderInfo first
 * resets every circle, label and connector to the idle look. It then lights stages from the order,
 * pay and beautician status codes, and the last stage that matches sets the status line text.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.RoundedWebImageView;
import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.protocol.STORE;

public class OrderDetailUnPaidView extends LinearLayout {
    private RoundedWebImageView imgHead;
    private TextView tvBeauticianName;
    private TextView tv_orderid;
    private TextView tvProject;
    private TextView tvOriginPayNum,markup;
    private TextView tvShouldPay;
    private TextView tvTime;
    private TextView tv_serviceaddress;
    private TextView tv_orderphonenumber;
    /**
     * Visible only while setCoupon has last received a non-null coupon.
     */
    private CouponItemView ic_coupon;


    //订单进度路径的小圆圈
    private ImageView  imgPath0, imgPath1, imgPath2, imgPath3, imgPath4;
    //订单进度路径的小圆圈下的字
    private TextView tvPath0, tvPath1, tvPath2, tvPath3, tvPath4;
    //订单进度小圆圈之间的连接线
    private View viewPath0Right, viewPath1Right,viewPath2Right, viewPath3Right;
    private View viewPath1Left, viewPath2Left, viewPath3Left, viewPath4Left;
    /**
     * Between stage i and stage i+1 sit three pieces: viewPathiRight, pathLinei and
     * viewPath(i+1)Left. Lighting that step colors all three together.
     */
    private View pathLine0,pathLine1,pathLine2,pathLine3;
    private TextView  tvBeautician_status;

    public OrderDetailUnPaidView(Context context) {
        super(context);
    }

    public OrderDetailUnPaidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // findViewById returns null for an id absent from the inflated layout, so every id below
        // must exist or setOrderInfo fails on first use.
        super.onFinishInflate();
        ic_coupon = (CouponItemView)findViewById(R.id.ic_coupon);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        imgHead = (RoundedWebImageView)findViewById(R.id.imgHead);
        // CENTER_CROP scales the logo or avatar uniformly until it fills the round frame, cropping
        // the overflow.
        imgHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tvBeauticianName = (TextView)findViewById(R.id.tvBeauticianName);
        tvBeautician_status = (TextView)findViewById(R.id.tvBeautician_status);
        tvProject = (TextView)findViewById(R.id.tvProject);
        tvOriginPayNum = (TextView)findViewById(R.id.tvOriginPayNum);
        tvShouldPay = (TextView)findViewById(R.id.tvShouldPay);
        tvTime = (TextView)findViewById(R.id.tvTime);
        markup = (TextView)findViewById(R.id.markup);
        tv_serviceaddress = (TextView)findViewById(R.id.tv_serviceaddress);
        tv_orderphonenumber = (TextView)findViewById(R.id.tv_orderphonenumber);
        imgPath0 = (ImageView) findViewById(R.id.imgPath0);
        tvPath0 = (TextView) findViewById(R.id.tvPath0);
        viewPath0Right = findViewById(R.id.viewPath0Right);
        imgPath1 = (ImageView) findViewById(R.id.imgPath1);
        tvPath1 = (TextView) findViewById(R.id.tvPath1);
        viewPath1Right = findViewById(R.id.viewPath1Right);
        viewPath1Left = findViewById(R.id.viewPath1Left);
        imgPath2 = (ImageView) findViewById(R.id.imgPath2);
        tvPath2 = (TextView) findViewById(R.id.tvPath2);
        viewPath2Right = findViewById(R.id.viewPath2Right);
        viewPath2Left = findViewById(R.id.viewPath2Left);
        imgPath3 = (ImageView) findViewById(R.id.imgPath3);
        tvPath3 = (TextView) findViewById(R.id.tvPath3);
        viewPath3Right = findViewById(R.id.viewPath3Right);
        viewPath3Left = findViewById(R.id.viewPath3Left);
        imgPath4 = (ImageView) findViewById(R.id.imgPath4);
        tvPath4 = (TextView) findViewById(R.id.tvPath4);
        viewPath4Left = findViewById(R.id.viewPath4Left);

        pathLine0 = findViewById(R.id.pathLine0);
        pathLine1 = findViewById(R.id.pathLine1);
        pathLine2 = findViewById(R.id.pathLine2);
        pathLine3 = findViewById(R.id.pathLine3);
    }

    public void setOrderInfo(ORDERINFO orderinfo) {
        // A positive store_id marks a store order. The header then comes from the store model
        // lookup instead of the order's own beautician avatar, nickname and mobile, and the
        // service address row is hidden.
        if(orderinfo.store_id > 0) {
            STORE store = LogicService.getStoreModel().loadStoreById(orderinfo.store_id);
            imgHead.setImageWithURL(getContext(), store.store_logo, R.drawable.default_store);
            tvBeauticianName.setText(store.store_name);
            tv_orderphonenumber.setText("联系电话: " + store.contact_phone);
            // Only in-store orders relabel stage 2; the other branch puts the layout's label back.
            tvPath2.setText("美容师已就绪");
            tv_serviceaddress.setVisibility(GONE);
        }
        else {
            imgHead.setImageWithURL(getContext(), orderinfo.tavatar, R.drawable.default_head);
            tvBeauticianName.setText(orderinfo.tnickname);
            tv_orderphonenumber.setText("联系电话: " + orderinfo.contact_mobile);
            tvPath2.setText("美容师出发");
            tv_serviceaddress.setVisibility(VISIBLE);
        }

        tvProject.setText("项目: "+orderinfo.goods_name);
        // The leading " ¥ " is three characters, so the span starts at index 3 and strikes only
        // the number and its trailing space. For example, order_amount 128.9 is cast to 128,
        // giving " ¥ 128 " of length 7, and the span covers indices 3 to 7.
        SpannableString msp = new SpannableString(" ¥ "+String.format("%d ", (int) orderinfo.order_amount));
        msp.setSpan(new StrikethroughSpan(),3 , msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOriginPayNum.setText(msp);
        // Both amounts are truncated by the int cast (99.9 shows as 99). The font tags color them,
        // and <br> puts the paid line under the payable one.
        String html = String.format("应付金额: <font color=\"#fa3843\">¥ %d </font> <br>  实付金额: <font color=\"#fa3843\">¥ %d </font>",(int) orderinfo.pay_amount,(int) orderinfo.paid_amount);
        tvShouldPay.setText(Html.fromHtml(html));
        tv_orderid.setText("订单号: " + orderinfo.order_id);
        // begin_time and end_time are in seconds and are scaled to milliseconds as long values.
        // The date is printed once, and only the end time is printed for end_time.
        tvTime.setText("服务时间: "+ DateUtil.getDateString(orderinfo.begin_time * 1000L) + " " + DateUtil.getTimeString(orderinfo.begin_time * 1000L) + " - " + DateUtil.getTimeString(orderinfo.end_time * 1000L));
        // Address and gate are joined with no separator between them.
        tv_serviceaddress.setText("服务地址: "+orderinfo.contact_address + orderinfo.contact_gate);
        markup.setText("备注: "+orderinfo.order_desc);

        //初始化订单进度小图标
        imgPath0.setImageResource(R.drawable.iconorderpathnormal);
        imgPath1.setImageResource(R.drawable.iconorderpathnormal);
        imgPath2.setImageResource(R.drawable.iconorderpathnormal);
        imgPath3.setImageResource(R.drawable.iconorderpathnormal);
        imgPath4.setImageResource(R.drawable.iconorderpathnormal);

        //初始化订单进度小圆圈下的字
        tvPath0.setTextColor(getContext().getResources().getColor(R.color.textnormal));
        tvPath1.setTextColor(getContext().getResources().getColor(R.color.textnormal));
        tvPath2.setTextColor(getContext().getResources().getColor(R.color.textnormal));
        tvPath3.setTextColor(getContext().getResources().getColor(R.color.textnormal));
        tvPath4.setTextColor(getContext().getResources().getColor(R.color.textnormal));

        //初始化订单进度小线条
        pathLine0.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        pathLine1.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        pathLine2.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        pathLine3.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        viewPath1Left.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        viewPath2Left.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        viewPath3Left.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        viewPath4Left.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        viewPath0Right.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        viewPath1Right.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        viewPath2Right.setBackgroundColor(getContext().getResources().getColor(R.color.background));
        viewPath3Right.setBackgroundColor(getContext().getResources().getColor(R.color.background));

        //根据预约状态修改订单订单进度小图标
        if (orderinfo.order_status >= 2) {
            imgPath0.setImageResource(R.drawable.iconorderpathactive);
            tvPath0.setTextColor(getContext().getResources().getColor(R.color.textpink));
            tvBeautician_status.setText("确认下单");
        }
        // Stage 1 needs pay_status to be exactly 2; any other value leaves it idle.
        if (orderinfo.pay_status == 2) {
            viewPath0Right.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            pathLine0.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            viewPath1Left.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            imgPath1.setImageResource(R.drawable.iconorderpathactive);
            tvPath1.setTextColor(getContext().getResources().getColor(R.color.textpink));
            tvBeautician_status.setText("成功支付");
        }
        // A value of 3 also satisfies this test, so stage 2 stays lit once stage 3 is reached.
        if (orderinfo.beautician_status >= 2) {
            viewPath1Right.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            pathLine1.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            viewPath2Left.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            imgPath2.setImageResource(R.drawable.iconorderpathactive);
            tvPath2.setTextColor(getContext().getResources().getColor(R.color.textpink));
            tvBeautician_status.setText("美容师已出发");
        }
        // Only beautician_status 3 lights stage 3.
        if (orderinfo.beautician_status == 3) {
            viewPath2Right.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            pathLine2.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            viewPath3Left.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            imgPath3.setImageResource(R.drawable.iconorderpathactive);
            tvPath3.setTextColor(getContext().getResources().getColor(R.color.textpink));
            tvBeautician_status.setText("开始服务");
        }
        // Only order_status 3 lights the final stage; larger codes do not.
        if (orderinfo.order_status == 3) {
            viewPath3Right.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            pathLine3.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            viewPath4Left.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
            imgPath4.setImageResource(R.drawable.iconorderpathactive);
            tvPath4.setTextColor(getContext().getResources().getColor(R.color.textpink));
            tvBeautician_status.setText("服务结束");
        }
    }

    /**
     * A null coupon hides the coupon row with GONE, so it takes no layout space.
     */
    public void setCoupon(COUPON ordercoupon){
        if(ordercoupon!=null){
            ic_coupon.setVisibility(VISIBLE);
            ic_coupon.setCouponInfo(ordercoupon);
        }else{
            ic_coupon.setVisibility(GONE);
        }

    }

}
