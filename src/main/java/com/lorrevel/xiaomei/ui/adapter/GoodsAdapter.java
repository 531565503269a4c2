/*
 * Shows goods in list rows with image, name, sold count, service time, selling price and a
 * struck-through market price. The adapter owns its goodsList: setData clears it and copies the
 * new items in, addData appends, and both redraw. Building the adapter also empties one
 * shared-preferences file.
 */
package com.lorrevel.xiaomei.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.WebImageView;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.GOODS;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	public List<GOODS> goodsList;
	private Context context;
	private SharedPreferences sp;

	public GoodsAdapter(Context context) {
		this.context = context;
		// The preferences file is emptied each time an adapter is constructed, and commit writes
		// this synchronously before the constructor goes on.
		sp = context.getSharedPreferences(BundleConst.KEY_SAHREPREFRENCE_READ, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		goodsList = new ArrayList<GOODS>();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_goods, null);
			viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tvname);
			viewHolder.imageGoods = (WebImageView) convertView.findViewById(R.id.imagegoods);
			viewHolder.iv_tag = (WebImageView) convertView.findViewById(R.id.iv_tag);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvprice);
			viewHolder.tvMarketPrice = (TextView) convertView.findViewById(R.id.tvmarketprice);
			viewHolder.tvSoldCount = (TextView) convertView.findViewById(R.id.tvsoldcount);
			viewHolder.tv_server_time = (TextView) convertView.findViewById(R.id.tv_server_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GOODS goods = goodsList.get(position);
		viewHolder.tvGoodsName.setText(goods.goods_name);
		viewHolder.tvSoldCount.setText((String.format(context.getResources().getString(R.string.goods_item_sold_count_format), goods.sale_num)));
		// A fixed minutes suffix is appended to the service time.
		viewHolder.tv_server_time.setText(goods.service_time + "分钟");
		viewHolder.tvPrice.setText(String.format(context.getResources().getString(R.string.goods_item_price_format), goods.goods_price));
		viewHolder.imageGoods.setImageWithURL(context, goods.goods_img, R.drawable.default_image);
		// A price tag image marks a promotion. The row then shows prom_price in place of the
		// goods_price set just above and reveals the tag. Without a tag image the tag view is
		// hidden, which matters because rows are recycled.
		if (TextUtils.isEmpty(goods.price_tag_img)) {
			viewHolder.iv_tag.setVisibility(View.GONE);
		} else {
			viewHolder.iv_tag.setVisibility(View.VISIBLE);
			viewHolder.tvPrice.setText(String.format(context.getResources().getString(R.string.goods_item_price_format), goods.prom_price));
			viewHolder.iv_tag.setImageWithURL(context, goods.price_tag_img);
		}
		SpannableString msp = new SpannableString(String.format(context.getResources().getString(R.string.goods_item_market_price_format), goods.market_price));
		// The strike starts at index 4, so the first four characters of the formatted market price
		// stay plain. Changing the length of the format string's prefix shifts what is struck, and
		// text shorter than four characters makes setSpan throw.
		msp.setSpan(new StrikethroughSpan(), 4, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.tvMarketPrice.setText(msp);
		return convertView;
	}

	static class ViewHolder {
		public WebImageView imageGoods;
		public WebImageView iv_tag;
		public TextView tvGoodsName;
		public TextView tvPrice, tvMarketPrice, tvSoldCount, tv_server_time;

	}

	/**
	 * Copies the items into the adapter's own list, so the caller's list is neither kept nor
	 * changed.
	 */
	public void setData(List<GOODS> goodsList) {
		this.goodsList.clear();
		this.goodsList.addAll(goodsList);
		this.notifyDataSetChanged();
	}

	/**
	 * Adds the items to the adapter's own list, not to the caller's.
	 */
	public void addData(List<GOODS> goodsList) {
		this.goodsList.addAll(goodsList);
		this.notifyDataSetChanged();
	}
}
