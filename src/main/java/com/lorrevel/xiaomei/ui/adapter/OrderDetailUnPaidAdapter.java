/*
 * Backs the order-detail list for one order id, pulling order info, coupon and path entries from
 * the order model. Row 0 is always the order summary with its coupon. When the order's pay_status
 * is 2 and its store_id is above 0, row 1 becomes a panel showing the order code as text and as a
 * QR image, the store address, and a call button that asks for confirmation in a dialog before
 * dialing. Other rows show the path entry at position - 1 and are set to GONE.
 * notifyDataSetChanged reloads all three pieces of data before the list redraws.
 */
package com.lorrevel.xiaomei.ui.adapter;

import android.content.Context;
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
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.protocol.ORDERPATH;
import com.lorrevel.xiaomei.protocol.STORE;
import com.lorrevel.xiaomei.ui.view.dialog.Dialog;
import com.lorrevel.xiaomei.ui.view.listitem.OrderDetailPathItemView;
import com.lorrevel.xiaomei.ui.view.listitem.OrderDetailUnPaidView;

import java.util.List;

public class OrderDetailUnPaidAdapter extends BaseAdapter {
	
	
	/**
	 * Loaded lazily by getCount and replaced on each notifyDataSetChanged. The coupon field is
	 * filled only by notifyDataSetChanged.
	 */
	List<ORDERPATH> orderpaths;
	ORDERINFO orderinfo;
	COUPON ordercoupon;
	
	private Context mContext;
	private long mOrderid;
	
	public OrderDetailUnPaidAdapter(Context context, long orderid) {
		this.mContext = context;
		mOrderid = orderid;
	}

	@Override
	public int getCount() {
		if (orderpaths == null) {
			// The count is one summary row plus one row per path, so three path entries give four
			// rows.
			orderpaths = LogicService.getOrderModel().loadOrderPaths(mOrderid);
		}
		return (orderpaths.size() + 1);
	}

	@Override
	public void notifyDataSetChanged() {
		// All three loads happen before the base call, so the redraw that follows reads fresh
		// data.
		orderinfo = LogicService.getOrderModel().loadOrderInfo(mOrderid);
		ordercoupon = LogicService.getOrderModel().loadCouponInOrder(mOrderid);
		orderpaths = LogicService.getOrderModel().loadOrderPaths(mOrderid);
		super.notifyDataSetChanged();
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
		// Order info is reloaded for every row, so each row sees the current pay status. The store
		// is fetched up front because the QR panel and its call listener both need it.
		orderinfo=LogicService.getOrderModel().loadOrderInfo(mOrderid);
		final STORE store=LogicService.getStoreModel().loadStoreById(orderinfo.store_id);
		View retview = null;
		if (position == 0) {
			retview = LayoutInflater.from(mContext).inflate(
					R.layout.orderdetailunpaid, null);
			OrderDetailUnPaidView view = (OrderDetailUnPaidView) retview;
			view.setOrderInfo(orderinfo);
			view.setCoupon(ordercoupon);
		} else if (position == 1 && orderinfo.pay_status == 2&&orderinfo.store_id>0) {
			// Reached only when row 1 belongs to an order with pay_status 2 and a store_id above
			// 0. This panel is inflated fresh each time and is never reused.
			retview = LayoutInflater.from(mContext).inflate(R.layout.generatezxing,null);
			TextView tv_code = (TextView) retview.findViewById(R.id.tv_zxing_code);
			ImageView img_zxing = (ImageView) retview.findViewById(R.id.img_zxing);
			TextView tv_store_address=(TextView)retview.findViewById(R.id.tv_store_address);
			ImageView img_store_call=(ImageView)retview.findViewById(R.id.img_store_call);
			tv_code.setText("密码是:  " + orderinfo.order_code);
			// The order code is encoded as a string. The bitmap is null if encoding fails, which
			// leaves the image view empty.
			Bitmap bitmap = generateQRCode("" + orderinfo.order_code);
			img_zxing.setImageBitmap(bitmap);
			LogicService.getStoreModel().loadStoreById(orderinfo.store_id);
			tv_store_address.setText("" + store.address);
			img_store_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dialing needs a confirming tap. Cancel only dismisses the dialog, while
					// accept starts ACTION_CALL with a tel: URI built from the store's contact
					// phone.
					final Dialog dialog=new Dialog(mContext,mContext.getResources().getString(R.string.tip_call), store.contact_phone);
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
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
									+ store.contact_phone));
							mContext.startActivity(intent);
						}
					});
					dialog.show();
				}
			});
		} else {
			// Only a previously built path row can be reused. A recycled summary or QR view is
			// dropped and a new path row is inflated instead.
			retview = convertView instanceof OrderDetailPathItemView ? convertView
					: null;
			if (retview == null) {
				retview = LayoutInflater.from(mContext).inflate(
						R.layout.orderdetailpath, null);
			}
			OrderDetailPathItemView view = (OrderDetailPathItemView) retview;
			view.setPathItem(orderpaths.get(position - 1));
			retview.setVisibility(View.GONE);
		}
		return retview;
	}
	
	/**
	 * 把 BitMatrix（位矩阵）信息转换成 Bitmap（位图）数据：
	 */
	private Bitmap bitMatrix2Bitmap(final BitMatrix matrix) {
	    // Walks column i and row j, storing each module at i + j * w so the array is row-major, as
	    // setPixels reads it. With w = 500, the cell at column 3, row 2 lands at index 1003. Set
	    // modules become black and unset ones white, in an RGB_565 bitmap with no alpha channel.
	    final int w = matrix.getWidth();
	    final int h = matrix.getHeight();
	    final int[] rawData = new int[w * h];
	    for (int i = 0; i < w; i++) {
	        for (int j = 0; j < h; j++) {
	            final int color = matrix.get(i, j) ? Color.BLACK : Color.WHITE;
	            rawData[i + (j * w)] = color;
	        }
	    }

	    final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	    bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
	    return bitmap;
	}
	/**
	 * Encodes contents into a 500 by 500 QR matrix and converts it to a bitmap. On a
	 * WriterException the trace is printed and null is returned.
	 */
	private Bitmap generateQRCode(String contents) {
		Bitmap bitmap = null;
		final int W = 500;
		final int H = 500;
		final QRCodeWriter writer = new QRCodeWriter();
		try {
	        /**
	         * 1.把输入的文本转为二维码
	         */
	        final BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, 
	        		W, H);
	        /**
	         * 2.显示二维码
	         */
	        bitmap = bitMatrix2Bitmap(matrix);
	    } catch (WriterException e) {
	        e.printStackTrace();
	    }
		return bitmap;
	}
}
