/*
 * Shows one paid order's details: a header for either a store or a person, the service item,
 * payable and paid amounts, order number, service time, note, address, and a five-step progress
 * path with a status label. onFinishInflate caches every child view by id, so setOrderInfo works
 * only after inflation has finished. setOrderInfo first fills the text fields and resets every
 * step to the inactive look. It then runs independent status checks that each light one more step
 * and overwrite the label. For that reason the label always shows the text of the last check that
 * passes.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.RoundedWebImageView;
import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.protocol.STORE;

public class OrderDetailPaidView extends LinearLayout {

    private RoundedWebImageView   imgHead;
    private TextView              tvName;
    private TextView              tv_orderphonenumber;
    private TextView              tvBeautician_status;
    private TextView              tvProject;
    private TextView              tvShouldPay;
    private TextView              tvRealPay;
    private TextView              tvTime;
    private TextView              tvOrderid;
    private TextView              markup;
    private TextView              tv_serviceaddress;

    /**
     * Five progress steps, indexed 0 to 4, each with an icon, a caption and short connector stubs;
     * step 0 has only a right stub and step 4 only a left one because they end the path.
     */
    private ImageView             imgPath0;
    private TextView              tvPath0;
    private View                  viewPath0Right;
    private ImageView             imgPath1;
    private TextView              tvPath1;
    private View                  viewPath1Right;
    private View                  viewPath1Left;
    private ImageView             imgPath2;
    private TextView              tvPath2;
    private View                  viewPath2Right;
    private View                  viewPath2Left;
    private ImageView             imgPath3;
    private TextView              tvPath3;
    private View                  viewPath3Right;
    private View                  viewPath3Left;
    private ImageView             imgPath4;
    private TextView              tvPath4;
    private View                  viewPath4Left;

    /**
     * Connector lines between neighbouring steps; pathLineN joins step N to step N+1 and is lit
     * together with viewPathNRight and viewPath(N+1)Left.
     */
    private View                  pathLine0;
    private View                  pathLine1;
    private View                  pathLine2;
    private View                  pathLine3;

	@Override
	protected void onFinishInflate() 
	{
		// Runs after the children are inflated, so the lookups below must stay after super; until
		// this has run every field is null and setOrderInfo would throw NullPointerException.
		super.onFinishInflate();
		
		imgHead = (RoundedWebImageView) findViewById(R.id.imgHead);
		// Crops the logo or avatar to fill the rounded frame instead of letterboxing it.
		imgHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		tvName = (TextView) findViewById(R.id.tvName);
		tvBeautician_status= (TextView) findViewById(R.id.tvBeautician_status);
		tvProject = (TextView) findViewById(R.id.tvProject);
		tvShouldPay = (TextView) findViewById(R.id.tvShouldPay);
		tvRealPay = (TextView) findViewById(R.id.tvRealPay);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvOrderid = (TextView) findViewById(R.id.tvOrderid);
		markup = (TextView) findViewById(R.id.markup);
		tv_serviceaddress= (TextView) findViewById(R.id.tv_serviceaddress);
		tv_orderphonenumber= (TextView) findViewById(R.id.tv_orderphonenumber);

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
	
	public OrderDetailPaidView(Context context) {
		super(context);
	}

	/**
	 * The layout inflater uses this two-argument constructor when the class is named in XML.
	 */
	public OrderDetailPaidView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The header comes from the store record when store_id is non-zero; otherwise it comes from
	 * the order's own avatar, nickname and mobile number. Store orders also hide the address row
	 * and give step 2 a different caption.
	 */
	public void setOrderInfo(ORDERINFO orderInfo) {
		if (orderInfo.store_id!=0) {
			// Fetches the store through the shared store model and reads its fields straight away;
			// appending "" turns each value into a String for the image URL and the name.
			STORE store=LogicService.getStoreModel().loadStoreById(orderInfo.store_id);
			imgHead.setImageWithURL(getContext(), store.store_logo + "", R.drawable.default_store);
			tvName.setText(store.store_name + "");
			tv_orderphonenumber.setText("联系电话: " +store.contact_phone);
			tvPath2.setText("已就绪");
			// The address text is still set further down, whatever the branch; only its visibility
			// depends on it.
			tv_serviceaddress.setVisibility(View.GONE);
		}else
		{
			imgHead.setImageWithURL(getContext(), orderInfo.tavatar, R.drawable.default_head);
			tvName.setText(orderInfo.tnickname);
			tv_orderphonenumber.setText("联系电话: " +orderInfo.contact_mobile);
			tvPath2.setText("美容师出发");
			tv_serviceaddress.setVisibility(View.VISIBLE);
		}
		
		tvProject.setText("项目: " + orderInfo.goods_name);

		// %d needs an integer, so the amount is cast to int and any fractional part is dropped
		// (99.9 shows as ¥ 99). Html.fromHtml renders the font tag so only the amount is coloured.
		String html = String.format("应付金额: <font color=\"#fa3843\">¥ %d</font>", (int) orderInfo.pay_amount);
		tvShouldPay.setText(Html.fromHtml(html));

		html = String.format("实付金额: <font color=\"#fa3843\">¥ %d</font>", (int) orderInfo.paid_amount);
		tvRealPay.setText(Html.fromHtml(html));

		tvOrderid.setText("订单号: " + orderInfo.order_id);
		// begin_time and end_time are in seconds; multiplying by the long 1000L gives milliseconds
		// in long arithmetic, so a value like 1,500,000,000 does not overflow int. Only the begin
		// date is shown, followed by the begin and end clock times.
		tvTime.setText("服务时间: " + DateUtil.getDateString(orderInfo.begin_time * 1000L) + " "
		        + DateUtil.getTimeString(orderInfo.begin_time * 1000L) + " - "
		        + DateUtil.getTimeString(orderInfo.end_time * 1000L));
		markup.setText("备注: " + orderInfo.order_desc);
		tv_serviceaddress.setText("服务地址: " +orderInfo.contact_address);

		// 设定订单的流程
		imgPath0.setImageResource(R.drawable.iconorderpathnormal);
		// Every icon, caption and connector is reset to the inactive look first, so a repeated
		// call with a less advanced order does not keep highlights from the previous one.
		imgPath1.setImageResource(R.drawable.iconorderpathnormal);
		imgPath2.setImageResource(R.drawable.iconorderpathnormal);
		imgPath3.setImageResource(R.drawable.iconorderpathnormal);
		imgPath4.setImageResource(R.drawable.iconorderpathnormal);

		tvPath0.setTextColor(getContext().getResources().getColor(R.color.textnormal));
		tvPath1.setTextColor(getContext().getResources().getColor(R.color.textnormal));
		tvPath2.setTextColor(getContext().getResources().getColor(R.color.textnormal));
		tvPath3.setTextColor(getContext().getResources().getColor(R.color.textnormal));
		tvPath4.setTextColor(getContext().getResources().getColor(R.color.textnormal));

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

	    // The checks below are independent and only add highlights, so a later step can light even
	    // when an earlier one did not. Example: order_status 2, pay_status 2 and beautician_status
	    // 3 light steps 0 to 3, leave step 4 inactive, and keep the label from the
	    // beautician_status == 3 branch.
	    if(orderInfo.order_status >= 2)
	    {
	    	imgPath0.setImageResource(R.drawable.iconorderpathactive);
	    	
	    	tvPath0.setTextColor(getContext().getResources().getColor(R.color.textpink));
	    	tvBeautician_status.setText("待支付");
	    }
	    
	    // Lights the connector from step 0 to step 1 and step 1 itself.
	    if(orderInfo.pay_status == 2)
	    {
	    	viewPath0Right.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	pathLine0.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	
	    	viewPath1Left.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	imgPath1.setImageResource(R.drawable.iconorderpathactive);
	    	
	    	tvPath1.setTextColor(getContext().getResources().getColor(R.color.textpink));
	    	tvBeautician_status.setText("待出发");
	    	// For store orders the label just set is replaced.
	    	if (orderInfo.store_id>0) {
				tvBeautician_status.setText("美容师就绪");
			}
	    }
	    
	    // A beautician_status of 2 or more lights step 2, whose caption was chosen earlier by the
	    // store or non-store branch.
	    if(orderInfo.beautician_status >= 2)
	    {
	    	viewPath1Right.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	pathLine1.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	
	    	viewPath2Left.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	imgPath2.setImageResource(R.drawable.iconorderpathactive);
	    	
	    	tvPath2.setTextColor(getContext().getResources().getColor(R.color.textpink));
	    	tvBeautician_status.setText("待服务");
	    }
	    
	    // Only an exact 3 lights step 3; a value above 3 still lights step 2 but not this step.
	    if(orderInfo.beautician_status == 3)
	    {
	    	viewPath2Right.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	pathLine2.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	
	    	viewPath3Left.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	imgPath3.setImageResource(R.drawable.iconorderpathactive);
	    	
	    	tvPath3.setTextColor(getContext().getResources().getColor(R.color.textpink));
	    	tvBeautician_status.setText("开始服务");
	    }   
	    
	    // Only order_status 3 lights the final step; status 2 lit step 0 alone.
	    if(orderInfo.order_status == 3)
	    {
	    	viewPath3Right.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	pathLine3.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	
	    	viewPath4Left.setBackgroundColor(getContext().getResources().getColor(R.color.textpink));
	    	imgPath4.setImageResource(R.drawable.iconorderpathactive);
	    	
	    	tvPath4.setTextColor(getContext().getResources().getColor(R.color.textpink));
	    	tvBeautician_status.setText("服务结束");
	    }   
	}
}
