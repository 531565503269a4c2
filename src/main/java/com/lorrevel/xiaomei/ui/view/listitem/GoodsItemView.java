/*
 * Binds one GOODS record to a list row showing its name, image, prices and sold count.
 * onFinishInflate finds the child views by id, so the row must come from a layout with those ids,
 * and setGoods must run only after inflation.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.WebImageView;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.GOODS;

public class GoodsItemView extends RelativeLayout {

	private GOODS goods;
	public TextView tvGoodsName;
	public WebImageView imageGoods;
	public TextView tvPrice;
	public TextView tvMarketPrice;
	public TextView tvSoldCount;

	public GoodsItemView(Context context) {
		super(context);
	}

	public GoodsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoodsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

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
	 * Each text comes from a string resource format filled with one field, so goods must be
	 * non-null.
	 */
	public void setGoods(GOODS goods) {
		this.goods = goods;
		tvGoodsName.setText(goods.goods_name);
		tvSoldCount.setText(String.format(getContext().getResources().getString(R.string.goods_item_sold_count_format),
				goods.sale_num));
		tvPrice.setText(String.format(getContext().getResources().getString(R.string.goods_item_price_format),
				goods.goods_price));
		SpannableString msp = new SpannableString(String.format(getContext().getResources().getString(
				R.string.goods_item_market_price_format), goods.market_price));
		// The strikethrough starts at fixed offset 3 and runs to the end, so the first three
		// characters of the formatted market price stay plain and all later characters are struck.
		msp.setSpan(new StrikethroughSpan(), 3, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvMarketPrice.setText(msp);
		imageGoods.setImageWithURL(getContext(), goods.goods_img,R.drawable.default_image);
	}

}
