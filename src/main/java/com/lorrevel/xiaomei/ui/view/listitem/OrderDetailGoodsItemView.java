/*
 * Binds a GOODS record to an order detail row, using the same view ids and resource formats as
 * GoodsItemView. Views are looked up once in onFinishInflate, so setGoods must come after
 * inflation.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.WebImageView;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.GOODS;

public class OrderDetailGoodsItemView extends RelativeLayout {
	
	private GOODS goods;
	public TextView tvGoodsName;
	public WebImageView imageGoods;
	public TextView tvPrice;
	public TextView tvMarketPrice;
	public TextView tvSoldCount;

	public OrderDetailGoodsItemView(Context context) {
		super(context);
	}

	public OrderDetailGoodsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OrderDetailGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The layout must contain tvname, imagegoods, tvprice, tvmarketprice and tvsoldcount;
	 * imagegoods is set to center-crop once here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvGoodsName = (TextView) findViewById(R.id.tvname);
		imageGoods = (WebImageView) findViewById(R.id.imagegoods);
		imageGoods.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tvPrice = (TextView) findViewById(R.id.tvprice);
		tvMarketPrice = (TextView) findViewById(R.id.tvmarketprice);
		tvSoldCount = (TextView) findViewById(R.id.tvsoldcount);
	}

	/**
	 * Fills every field from goods, so it must be non-null and each format string is read from
	 * resources on every call.
	 */
	public void setGoods(GOODS goods) {
		this.goods = goods;
		tvGoodsName.setText(goods.goods_name);
		tvSoldCount.setText(String.format(getContext().getResources().getString(R.string.goods_item_sold_count_format), goods.sale_num));
		tvPrice.setText(String.format(getContext().getResources().getString(R.string.goods_item_price_format), goods.goods_price));
		// Unlike GoodsItemView, the market price is set as plain text with no strikethrough span.
		tvMarketPrice.setText(String.format(getContext().getResources().getString(R.string.goods_item_market_price_format), goods.market_price));
		imageGoods.setImageWithURL(getContext(), goods.goods_img, R.drawable.default_image);
	}
	
}
