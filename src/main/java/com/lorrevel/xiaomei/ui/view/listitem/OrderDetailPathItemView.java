/*
 * Draws one entry of an order's path history as a row whose avatar and text sit on one of two
 * sides. Entries belonging to the logged-in user go on the user side and all others on the
 * beautician side. onFinishInflate caches the child views, so setPathItem must be called after
 * inflation.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.RoundedWebImageView;
import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.ORDERPATH;

public class OrderDetailPathItemView extends RelativeLayout {

    private RoundedWebImageView         imgUser;
    private RoundedWebImageView         imgBeautician;
    private TextView                    tvPathUser;
    private TextView                    tvPathBeauty;
    private TextView                    tvDate;

	public OrderDetailPathItemView(Context context) {
		super(context);
	}

	public OrderDetailPathItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		
		// Both avatars crop to fill their rounded frames, and setPathItem shows only one of them
		// per row.
		imgUser = (RoundedWebImageView) findViewById(R.id.imgUser);
		imgUser.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		imgBeautician = (RoundedWebImageView) findViewById(R.id.imgBeautician);
		imgBeautician.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		tvPathUser = (TextView) findViewById(R.id.tvPathUser);
		tvPathBeauty = (TextView) findViewById(R.id.tvPathBeauty);
		tvDate = (TextView) findViewById(R.id.tvDate);
	}
	
	public void setPathItem(ORDERPATH orderPath)
	{        
	    // The hidden side is set INVISIBLE rather than GONE, so it keeps its space and the visible
	    // avatar and text stay in place on their own side.
	    if(orderPath.uid == LogicService.getLoginModel().getUid())
	    {
            imgUser.setVisibility(View.VISIBLE);
            imgBeautician.setVisibility(View.INVISIBLE);
            imgUser.setImageWithURL(getContext(), orderPath.avatar, R.drawable.default_head);
            
            tvPathUser.setVisibility(View.VISIBLE);
            tvPathBeauty.setVisibility(View.INVISIBLE);
            tvPathUser.setText(orderPath.path_desc);
	    }
	    else
	    {
            imgUser.setVisibility(View.INVISIBLE);
            imgBeautician.setVisibility(View.VISIBLE);
            imgBeautician.setImageWithURL(getContext(), orderPath.avatar, R.drawable.default_head);
            
            tvPathUser.setVisibility(View.INVISIBLE);
            tvPathBeauty.setVisibility(View.VISIBLE);
            tvPathBeauty.setText(orderPath.path_desc);
	    }
        
        // add_time is in seconds; multiplying by 1000L makes the millisecond value a long before
        // it is formatted as a full date and time.
        tvDate.setText(DateUtil.getFullTimeString(orderPath.add_time * 1000L));   
	}
}
