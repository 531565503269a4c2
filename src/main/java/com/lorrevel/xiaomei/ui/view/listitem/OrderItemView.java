/*
 * Binds one order row in an order list. setOrderInfo writes the avatar and name, the date, the
 * status label, the project, the price, the start and end times and the order id. It stores the
 * order in a field and then calls initOrderStatus, which reads that field to choose which of three
 * action labels to show and what they say. The row shows the store when store_id is positive and
 * the beautician otherwise.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.RoundedWebImageView;
import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.utils.time.TimeUtil;

public class OrderItemView extends LinearLayout {
    private RoundedWebImageView imgHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvBeautician_status;
    private TextView tvProject;
    private TextView tvPrice;
    private TextView tvBegin;
    private TextView tvEnd;
    private TextView bt_handler,bt_handler2,bt_handler3;
    TextView orderid;

    public OrderItemView(Context context) {
        super(context);
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imgHead = (RoundedWebImageView)findViewById(R.id.imgHead);
        imgHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tvName = (TextView)findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvBeautician_status = (TextView)findViewById(R.id.tvBeautician_status);
        tvProject = (TextView)findViewById(R.id.tvProject);
        tvPrice = (TextView)findViewById(R.id.tvPrice);
        tvBegin = (TextView)findViewById(R.id.tvBegin);
        tvEnd = (TextView)findViewById(R.id.tvEnd);

        bt_handler = (TextView) findViewById(R.id.bt_handler);
        bt_handler2 = (TextView) findViewById(R.id.bt_handler2);
        bt_handler3 = (TextView) findViewById(R.id.bt_handler3);
        orderid = (TextView)findViewById(R.id.orderid) ;
    }

    /**
     * Set only by setOrderInfo; initOrderStatus reads it and needs it to be non-null.
     */
    private ORDERINFO orderinfo;

    public void setOrderInfo(ORDERINFO orderinfo) {
        this.orderinfo = orderinfo;
        if(orderinfo.store_id > 0L) {
            // Concatenating with "" turns the value into a String, and a null becomes the text
            // "null".
            imgHead.setImageWithURL(getContext(), orderinfo.store_logo + "", R.drawable.default_store);
            tvName.setText(orderinfo.store_name + "");
        }
        else {
            imgHead.setImageWithURL(getContext(), orderinfo.tavatar + "", R.drawable.default_head);
            tvName.setText(orderinfo.tnickname + "");
        }
        tvTime.setText(DateUtil.getDateString(orderinfo.begin_time * 1000L,"yyyy/MM/dd"));
        // Store orders always show the fixed tostore string, whatever the beautician status is.
        if(orderinfo.store_id > 0L){
            tvBeautician_status.setText(getResources().getString(R.string.tostore));
        }
        else {
            tvBeautician_status.setText(getBeauticianStatus(orderinfo.beautician_status));
        }
        tvProject.setText(orderinfo.goods_name +"");
        // Adding "" matters here, because a bare int would select the setText(int) overload, which
        // looks up a string resource id. The cast drops the fraction, so 88.5 shows as 88.
        tvPrice.setText(((int)orderinfo.pay_amount) +"");
        tvBegin.setText(TimeUtil.longToString(orderinfo.begin_time * 1000L, "HH:mm") +"");
        tvEnd.setText(TimeUtil.longToString(orderinfo.end_time * 1000L, "HH:mm") +"");
        orderid.setText(orderinfo.order_id + "");
        initOrderStatus();
    }


    public void initOrderStatus(){
        // All three labels are hidden first, so only the rules below decide what is visible. The
        // rules are separate ifs, and later ones overwrite the text on a shared label. For
        // example, pay 2, beautician 3 and order 3 first set "正在服务中" on bt_handler, then replace
        // it with "服务结束".
        bt_handler.setVisibility(GONE);
        bt_handler2.setVisibility(GONE);
        bt_handler3.setVisibility(GONE);
        String status;
        if (orderinfo.pay_status < 2 && orderinfo.order_status < 3) {
            status = "待支付";
            bt_handler2.setVisibility(VISIBLE);
            bt_handler2.setText(status);

        }
        if (orderinfo.pay_status == 2 && orderinfo.beautician_status <= 2 &&orderinfo.order_status < 3) {
            status = "待服务";
            bt_handler.setVisibility(VISIBLE);
            bt_handler.setText(status);
        }
        // No order_status test here, so with pay 2, beautician 3 and a cancelled code such as 5,
        // bt_handler shows together with the bt_handler3 label set further down.
        if (orderinfo.pay_status == 2 && orderinfo.beautician_status == 3) {
            status = "正在服务中";
            bt_handler.setVisibility(VISIBLE);
            bt_handler.setText(status);

        }
        if (orderinfo.pay_status == 2 && orderinfo.beautician_status == 3 && orderinfo.order_status == 3) {
            status = "服务结束";
            bt_handler.setVisibility(VISIBLE);
            bt_handler.setText(status);

        } else if (orderinfo.order_status == 3) {

            if (orderinfo.is_rating) {
                bt_handler3.setVisibility(VISIBLE);
                bt_handler3.setText("已评价");
            } else {
                bt_handler2.setVisibility(VISIBLE);
                bt_handler2.setText("待评价");
            }

        }
        // Codes 4 to 7 inclusive all share one label.
        if(orderinfo.order_status >= 4  && orderinfo.order_status<=7) {
            status = "订单已取消";
            bt_handler3.setVisibility(VISIBLE);
            bt_handler3.setText(status);

        }
        if (orderinfo.order_status == 99) {
            status = "其他";
            bt_handler3.setVisibility(VISIBLE);
            bt_handler3.setText(status);

        }
    }
    /**
     * Codes 0 and 1, 3 and above, and negatives all return the readygo string; only 2 returns the
     * gone string.
     */
    public String getBeauticianStatus(int beautyStatus){
        String message ;
        switch (beautyStatus){
            case 0:
                message = getContext().getResources().getString(R.string.beautician_status_readygo);
                break;
            case 1:
                message = getContext().getResources().getString(R.string.beautician_status_readygo);
                break;
            case 2:
                message = getContext().getResources().getString(R.string.beautician_status_gone);
                break;
            default:
                message = getContext().getResources().getString(R.string.beautician_status_readygo);
                break;
        }
        return message;
    }
}
