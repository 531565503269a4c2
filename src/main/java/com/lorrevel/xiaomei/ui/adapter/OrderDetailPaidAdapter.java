/*
 * Lays out a paid order's detail screen as a list. Row 0 is the order summary, position 1 can be a
 * QR code row with the store's address and a call button, and the remaining rows are the order's
 * progress entries. Data comes from the order and store models, keyed by the order id.
 * notifyDataSetChanged is overridden to reload goods, paths and order info before redrawing, and
 * getCount loads the paths itself if they are not yet loaded.
 */
package com.lorrevel.xiaomei.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.ORDERGOODS;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.protocol.ORDERPATH;
import com.lorrevel.xiaomei.protocol.STORE;
import com.lorrevel.xiaomei.ui.view.dialog.Dialog;
import com.lorrevel.xiaomei.ui.view.listitem.OrderDetailPaidView;
import com.lorrevel.xiaomei.ui.view.listitem.OrderDetailPathItemView;

import java.util.List;

public class OrderDetailPaidAdapter extends BaseAdapter {
	/**
	 * Context
	 */
	private Activity mContext;

	/**
	 * 订单ID
	 */
	private long mOrderid;

	/**
	 * 商品列表
	 */
	List<ORDERGOODS> ordergoodsList;

	/**
	 * 执行过程
	 */
	List<ORDERPATH> orderpathList;

	/**
	 * 订单信息
	 */
	ORDERINFO orderinfo;

	/**
	 * The activity is used to inflate rows, build the call dialog and start the call.
	 */
	public OrderDetailPaidAdapter(Activity context, long orderid) {
		super();
		mContext = context;
		mOrderid = orderid;
	}

	@Override
	public void notifyDataSetChanged() {
		// Because of this reload, callers refresh the screen by calling notifyDataSetChanged after
		// the model's data for this order changes.
		ordergoodsList = LogicService.getOrderModel().loadOrderGoods(mOrderid);
		orderpathList = LogicService.getOrderModel().loadOrderPaths(mOrderid);
		orderinfo = LogicService.getOrderModel().loadOrderInfo(mOrderid);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (orderpathList == null) {
			orderpathList = LogicService.getOrderModel().loadOrderPaths(mOrderid);
		}
		// One extra row holds the order summary at position 0, so 3 path entries give 4 rows.
		return orderpathList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/*
		 * 如果是订单信息
		 */
		orderinfo = LogicService.getOrderModel().loadOrderInfo(mOrderid);
		// The order info and its store are reloaded on every getView call, for every position,
		// including rows that do not use the store.
		final STORE store = LogicService.getStoreModel().loadStoreById(orderinfo.store_id);
		if (position == 0) {
			// Summary and QR rows are inflated fresh on every call instead of reusing convertView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.orderdetailpaid, null);
			((OrderDetailPaidView) convertView).setOrderInfo(orderinfo);
		}
		/* 生成二位码  */
		else if (position == 1 && orderinfo.pay_status == 2 && orderinfo.store_id > 0) {
			// This row appears only when pay_status is 2 and the store id is above 0. Position 1
			// then shows this row instead of the first path entry.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.generatezxing, null);
			final TextView tv_code = (TextView) convertView.findViewById(R.id.tv_zxing_code);
			final ImageView img_zxing = (ImageView) convertView.findViewById(R.id.img_zxing);
			final TextView tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
			final ImageView img_store_call = (ImageView) convertView.findViewById(R.id.img_store_call);
			tv_code.setText("密码是:  " + orderinfo.order_code);
			// If encoding fails the bitmap is null, and the image shows nothing.
			Bitmap bitmap = generateQRCode(orderinfo.order_code + "");
			img_zxing.setImageBitmap(bitmap);
			LogicService.getStoreModel().loadStoreById(orderinfo.store_id);
			tv_store_address.setText(store.address + "");
			img_store_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog shows the store's phone number. Accepting dials it directly with
					// ACTION_CALL, which needs the CALL_PHONE permission, and cancelling only
					// closes the dialog.
					final Dialog dialog = new Dialog(mContext, mContext.getResources().getString(R.string.tip_call), store.contact_phone);
					dialog.addCancelButton("取消");
					dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + store.contact_phone));
							mContext.startActivity(intent);
						}
					});
					dialog.show();
				}
			});

		} else {
			// Only a recycled path row is reused. A summary or QR row handed back as convertView
			// is dropped, because no separate view types are declared.
			if (!(convertView instanceof OrderDetailPathItemView)) {
				convertView = null;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.orderdetailpath, null);
			}
			((OrderDetailPathItemView) convertView).setPathItem(orderpathList.get(position - 1));
			// Path rows are bound but hidden, so the visible rows are the summary and, when shown,
			// the QR row.
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] rawData = new int[w * h];
		// i runs over columns (x) and j over rows (y), and each pixel goes to i + j * w, the
		// row-major order setPixels reads with stride w. For example, in a 500-wide matrix, x = 3,
		// y = 2 lands at index 1003.
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int color = Color.WHITE;
				if (matrix.get(i, j)) {
					color = Color.BLACK;
				}
				rawData[i + (j * w)] = color;
			}
		}
		// RGB_565 has no alpha channel, which pure black and white pixels do not need.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Encodes the content as a 500x500 QR code bitmap, or null if encoding fails.
	 */
	private Bitmap generateQRCode(String content) {
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500);
			bitmap = bitMatrix2Bitmap(matrix);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
