/*
 * Shows one order's details and the action that fits its state. onCreate loads the cached order
 * and requests a fresh copy. onOrderDetailSucess rereads the order, its store and coupon from the
 * models, derives the status, action flags and color through initOrderStatus, and fills the views:
 * the order code and its QR image for paid orders, and the store address and call links when a
 * store is set. The main status button then pays, rates or rebooks, the header button cancels or
 * shares, and onActivityResult chains the pay, comment and coupon screens back into refreshes or a
 * share dialog.
 */
package com.lorrevel.xiaomei.ui.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.CommonCodeConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.order.IOrderDetailDelegate;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.COUPONSHAREINFO;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.protocol.STORE;
import com.lorrevel.xiaomei.ui.activity.book.BeauticianDetailActivity;
import com.lorrevel.xiaomei.ui.activity.pay.PaySuccessActivity;
import com.lorrevel.xiaomei.ui.activity.profile.address.MapActivity;
import com.lorrevel.xiaomei.ui.view.RefreshLayout;
import com.lorrevel.xiaomei.ui.view.dialog.Dialog;
import com.lorrevel.xiaomei.ui.view.listitem.OrderDetailUnPaidView;
import com.lorrevel.xiaomei.utils.share.ShareUtils;
import com.umeng.socialize.media.UMImage;

public class OrderDetailActivity extends BaseActivity implements OnClickListener, IOrderDetailDelegate {
	private Button orderstatus;
	/**
	 * Starts at -1, but onCreate overwrites it from the intent extra before any use.
	 */
	private long orderid = -1;
	private ORDERINFO orderinfo;
	/**
	 * status, the three can flags and orderstatusColor are written by initOrderStatus and read by
	 * onClick and onOrderDetailSucess; they are not reset between refreshes.
	 */
	private String status = "";
	private boolean canpay = false;
	private boolean cancomment = false;
	private boolean canorder = false;
	private int orderstatusColor = 0;

	private View back, right;
	/**
	 * Request codes must differ from each other and from CommonCodeConst.COMMENT_ORDER, because
	 * onActivityResult picks its branch by equality and checks COMMENT_ORDER first.
	 */
	private static final int ORDERPAY = 10001;
	private Button sharecoupon;
	private final static int ORDERCOUPONCODE = 10000;
	private RefreshLayout mRefreshlayout;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderid = getIntent().getLongExtra(BundleConst.KEY_ORDER_ID, 4);
		// The cached order supplies the order_id for the detail request and the tuid for the
		// beautician lookup.
		orderinfo = LogicService.getOrderModel().loadOrderInfo(orderid);
		showProgressBar();
		LogicService.getOrderModel().getOrderDetail(orderinfo.order_id, this);
		// Passing no delegate only fills the beautician model; onClick later reads the result from
		// it on the rebook path.
		LogicService.getBeauticianModel().requestBeautyDetail(orderinfo.tuid, null);
		setContentView(R.layout.orderdetail);
		initop();
		initBody();
	}

	private void initBody() {
		mRefreshlayout = (RefreshLayout) findViewById(R.id.mRefreshlayout);
		orderstatus = (Button) findViewById(R.id.orderstatus);
		sharecoupon = (Button) findViewById(R.id.sharecoupon);
		orderstatus.setOnClickListener(this);
		// Pull to refresh repeats the same detail request; both the success and the failure
		// callback stop the refresh indicator.
		mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogicService.getOrderModel().getOrderDetail(orderinfo.order_id, OrderDetailActivity.this);
			}
		});
	}

	private void initop() {
		back = findViewById(R.id.top_left_layout);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		right = findViewById(R.id.top_right_layout);
		// onClick handles this button: it cancels or shares depending on status.
		// onOrderDetailSucess switches its label.
		right.setOnClickListener(this);
		((TextView) findViewById(R.id.txt_right)).setText("分享");
		TextView title = ((TextView) this.findViewById(R.id.belraria_top_text));
		title.setText(this.getResources().getString(R.string.order_detail_title));
	}

	@Override
	public void onCancelOrderSucess() {
		showToast("取消订单成功");
		hideProgressBar();
		// RESULT_OK tells the caller the order changed.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onCancelOrderFailed(String errmsg, int errcode) {
		showToast(errmsg);
		hideProgressBar();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onOrderDetailSucess(long orderid) {

		hideProgressBar();
		mRefreshlayout.stopRefresh();
		// The callback carries only an id, so the order, its store and any coupon are read back
		// from the models.
		orderinfo = LogicService.getOrderModel().loadOrderInfo(orderid);
		// The store is looked up even when store_id is not positive, but it is only dereferenced
		// inside the store_id > 0 branch and its listeners.
		final STORE store = LogicService.getStoreModel().loadStoreById(orderinfo.store_id);
		COUPON ordercoupon = LogicService.getOrderModel().loadCouponInOrder(orderinfo.order_id);
		// initOrderStatus must run first, because status, the flags and the color are used below.
		initOrderStatus(orderinfo);
		OrderDetailUnPaidView headview = (OrderDetailUnPaidView) this.findViewById(R.id.ic_order);
		headview.setOrderInfo(orderinfo);
		headview.setCoupon(ordercoupon);

		// pay_status 2 is the paid state in initOrderStatus; only then is the order code shown as
		// text and as a 500 by 500 QR image.
		if (orderinfo.pay_status == 2) {
			this.findViewById(R.id.ll_password).setVisibility(View.VISIBLE);
			TextView tv_code = (TextView) this.findViewById(R.id.tv_zxing_code);
			ImageView img_zxing = (ImageView) this.findViewById(R.id.img_zxing);
			tv_code.setText("密码是:  " + orderinfo.order_code);
			Bitmap bitmap = generateQRCode("" + orderinfo.order_code);
			img_zxing.setImageBitmap(bitmap);
		}
		if (orderinfo.store_id > 0) {
			this.findViewById(R.id.ic_zxing).setVisibility(View.VISIBLE);
			LogicService.getStoreModel().loadStoreById(orderinfo.store_id);
			TextView tv_store_address = (TextView) this.findViewById(R.id.tv_store_address);
			tv_store_address.setText(store.province + store.city + store.district + store.address);
			tv_store_address.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					Intent store_intent = new Intent(OrderDetailActivity.this, MapActivity.class);
					store_intent.putExtra("jingdu", store.jingdu);
					store_intent.putExtra("weidu", store.weidu);
					startActivity(store_intent);
				}
			});
			ImageView img_store_call = (ImageView) this.findViewById(R.id.img_store_call);
			img_store_call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					final Dialog dialog = new Dialog(OrderDetailActivity.this, getResources().getString(R.string.tip_call), store.contact_phone);
					dialog.addCancelButton("取消");
					dialog.setOnCancelButtonClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.setOnAcceptButtonClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + store.contact_phone));
							startActivity(intent);
						}
					});
					dialog.show();
				}
			});
		}
		// This label is replaced below when order_status is 3.
		orderstatus.setText(status);
		// Only the pay-now status turns the header button into cancel. onClick compares the same
		// string, so both must match the text set in initOrderStatus.
		if (TextUtils.equals("立即支付", status)) {
			((TextView) findViewById(R.id.txt_right)).setText("取消订单");
		} else {
			((TextView) findViewById(R.id.txt_right)).setText("分享");
		}
		// For order_status 3 the rating flag decides, overriding initOrderStatus. A rated order
		// hides the main button and shows the coupon-share button. An unrated order shows the rate
		// label and enables commenting.
		if (orderinfo.order_status == 3) {
			if (orderinfo.is_rating) {
				orderstatusColor = getResources().getColor(R.color.textnormal);
				orderstatus.setText("已评价");
				orderstatus.setVisibility(View.GONE);
				sharecoupon.setVisibility(View.VISIBLE);
				sharecoupon.setOnClickListener(this);
				cancomment = false;
			} else {
				orderstatusColor = getResources().getColor(R.color.textpink);
				orderstatus.setText("评价");
				cancomment = true;
				LogicService.getCouponModel().inviteCouponCode(null);
			}
		}
		// The background is applied last so the order_status 3 override takes effect.
		orderstatus.setBackgroundColor(orderstatusColor);
	}

	@Override
	public void onOrderDetailFailed(String errmsg, int errcode) {
		mRefreshlayout.stopRefresh();
		hideProgressBar();
		showToast(errmsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_right_layout:
				if(TextUtils.equals("立即支付", status)) {
					showProgressBar();
					LogicService.getOrderModel().cancelOrder(orderid, this);
				} else {
					showShareBeauticianDialog();
				}
				break;
			// The flags are tried in the order pay, comment, rebook, so at most one action runs
			// even if several are true.
			case R.id.orderstatus:
				if (canpay) {
					Intent i = new Intent(this, PayActivity.class);
					i.putExtra("order_id", orderinfo.order_id);
					startActivityForResult(i, ORDERPAY);
					// The button is hidden while paying and shown again in the ORDERPAY branch of
					// onActivityResult, whatever the result.
					orderstatus.setVisibility(View.GONE);
				} else if (cancomment) {
					Intent i = new Intent(this, CommentOrderActivity.class);
					i.putExtra(BundleConst.KEY_ORDER_ID, orderid);
					startActivityForResult(i, CommonCodeConst.COMMENT_ORDER);
				} else if (canorder) {
					// The shopping cart is preset with this beautician before their page opens,
					// and finish() then closes this screen.
					LogicService.getShoppingCart().setBeauticianId(orderinfo.tuid);
					LogicService.getShoppingCart().setBeauticianName(orderinfo.tnickname);
					Intent intent = new Intent(this, BeauticianDetailActivity.class);
					intent.putExtra(BundleConst.KEY_USER_ID, orderinfo.tuid);
					intent.putExtra(BundleConst.KEY_BEAUTICIAN, LogicService.getBeauticianModel().loadBeautyDetail(orderinfo.tuid));
					startActivity(intent);
					finish();
				}

				break;
			// Reached only after the button is made visible for a rated order. It refreshes the
			// detail and opens the coupon prompt, whose result arrives with ORDERCOUPONCODE.
			case R.id.sharecoupon:
				LogicService.getOrderModel().getOrderDetail(orderinfo.order_id, this);
				Intent i = new Intent(this, OrderCouponActvity.class);
				i.putExtra(BundleConst.KEY_ORDER_ID, orderinfo.order_id);
				startActivityForResult(i, ORDERCOUPONCODE);
				break;

		}
	}

	/**
	 * A successful comment refreshes the order and opens the coupon prompt. Returned coupon share
	 * info opens the share dialog. A payment always restores the main button and, on success,
	 * refreshes the order, shows the pay success screen and marks this result OK for the caller.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == CommonCodeConst.COMMENT_ORDER) {
			if (resultCode == RESULT_OK) {
				LogicService.getOrderModel().getOrderDetail(orderinfo.order_id, this);
				Intent i = new Intent(this, OrderCouponActvity.class);
				i.putExtra(BundleConst.KEY_ORDER_ID, orderinfo.order_id);
				startActivityForResult(i, ORDERCOUPONCODE);
			}
		} else if (requestCode == ORDERCOUPONCODE) {
			if (resultCode == RESULT_OK) {
				// data is not null here, because OrderCouponActvity returns RESULT_OK only
				// together with an intent holding this extra.
				COUPONSHAREINFO couponshareinfo = (COUPONSHAREINFO) data.getSerializableExtra("couponshareinfo");
				showShareOrderDialog(couponshareinfo);
			}
		} else if (requestCode == ORDERPAY) {
			orderstatus.setVisibility(View.VISIBLE);
			if (resultCode == RESULT_OK) {
				LogicService.getOrderModel().getOrderDetail(orderinfo.order_id, this);
				Intent intent = new Intent(this, PaySuccessActivity.class);
				startActivity(intent);
				setResult(RESULT_OK);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showShareOrderDialog(COUPONSHAREINFO couponshareinfo) {
		UMImage urlImage = new UMImage(this, couponshareinfo.pic);
		// Example: url U, orderid 12, code AB and marketing_id 3 give
		// U?order_id=12&code=AB&marketing_id=3. The values are appended without URL encoding.
		String targeturl = couponshareinfo.url + "?order_id=" + orderid + "&code=" + couponshareinfo.code + "&marketing_id=" + couponshareinfo.marketing_id;
		String content = couponshareinfo.detail;
		String title = couponshareinfo.title;
		ShareUtils.configInviteShare(this, targeturl, content, title, urlImage);
		ShareUtils.showShareDialog();
	}

	private void showShareBeauticianDialog() {
		UMImage urlImage = new UMImage(this, orderinfo.tavatar);
		// %d needs tuid to be an integer type; the beautician's avatar serves as the share image.
		String targeturl = String.format("http://mobile.shop.example/beauticianproject.php?bid=%d", orderinfo.tuid);
		String content = "专业、优雅、贴心！这么好的美容师，我点赞，我推荐！";
		String title = "美的手，尽情愉悦";
		ShareUtils.configInviteShare(this, targeturl, content, title, urlImage);
		ShareUtils.showShareDialog();
	}

	/**
	 * Each check runs in turn, and a later match overrides an earlier one. If none match, the
	 * flags, color and status keep their previous values. Example: pay_status 2, beautician_status
	 * 3 and order_status 3 first match the in-service check, then the completed check, ending with
	 * cancomment true and the button enabled.
	 */
	public void initOrderStatus(ORDERINFO orderInfo) {
		if ((orderInfo.pay_status < 2) && (orderInfo.order_status < 3)) {
			// 待支付
			canpay = true;
			cancomment = false;
			canorder = false;
			orderstatusColor = getResources().getColor(R.color.textpink);
			orderstatus.setEnabled(true);
			status = "立即支付";
		}

		if ((orderInfo.pay_status == 2) && (orderInfo.beautician_status <= 2)
				&& (orderInfo.order_status < 3)) {
			// 待服务
			canpay = false;
			cancomment = false;
			canorder = false;
			orderstatusColor = getResources().getColor(R.color.textpink);
			orderstatus.setEnabled(false);
			status = "待服务";
		}
		if ((orderInfo.pay_status == 2) && (orderInfo.beautician_status == 3)) {
			// 正在服务中
			canpay = false;
			cancomment = false;
			canorder = false;
			orderstatusColor = getResources().getColor(R.color.textpink);
			orderstatus.setEnabled(false);
			status = "正在服务中";
		}
		if ((orderInfo.pay_status == 2)
				&& (orderInfo.beautician_status == 3)
				&& (orderInfo.order_status == 3)) {
			// 可以评论
			canpay = false;
			cancomment = true;
			canorder = false;
			orderstatusColor = getResources().getColor(R.color.textpink);
			orderstatus.setEnabled(true);
			status = "服务已完成";
		}
		// Order statuses 4 to 7 allow rebooking, unless the order has a store (store_id > 0); then
		// the button is disabled and takes the normal color.
		if (orderInfo.order_status >= 4 && orderInfo.order_status <= 7) {
			// 订单取消
			canpay = false;
			cancomment = false;
			canorder = true;
			orderstatusColor = getResources().getColor(R.color.textpink);
			orderstatus.setEnabled(true);
			status = "再次预约";
			if(orderInfo.store_id>0){
				status = "订单取消";
				orderstatus.setEnabled(false);
				orderstatusColor = getResources().getColor(R.color.textnormal);
			}
		}
		// Status 99 also sets canorder, so the main button leads to rebooking.
		if (orderInfo.order_status == 99) {
			canpay = false;
			cancomment = false;
			canorder = true;
			orderstatus.setEnabled(true);
			orderstatusColor = getResources().getColor(R.color.textnormal);
			status = "其他";
		}
	}

	/**
	 * Black marks set modules and white all others. The array is row-major, with i as the x column
	 * and j as the y row. For w 500, the pixel at x 2, y 1 lands at index 2 + 500 = 502, and
	 * setPixels with stride w reads it back the same way. RGB_565 is enough because only two
	 * colors occur.
	 */
	private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		int w = matrix.getWidth();

		int h = matrix.getHeight();

		int[] rawData = new int[w * h];

		for (int i = 0; i < w; i++) {

			for (int j = 0; j < h; j++) {
				int color = Color.WHITE;
				if (matrix.get(i, j)) {
					color = Color.BLACK;
				}

				rawData[i + (j * w)] = color;
			}

		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);

		return bitmap;

	}

	/**
	 * Encodes content as a 500 by 500 QR matrix. If encoding throws WriterException, the trace is
	 * printed and null is returned, and the caller passes that straight to the ImageView.
	 */
	private Bitmap generateQRCode(String content) {

		Bitmap bitmap = null;

		try {

			QRCodeWriter writer = new QRCodeWriter();

			BitMatrix martix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500);

			bitmap = this.bitMatrix2Bitmap(martix);

		} catch (WriterException e) {

			e.printStackTrace();
		}

		return bitmap;
	}
}
