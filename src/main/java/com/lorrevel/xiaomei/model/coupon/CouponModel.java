/*
 * Sends coupon requests to the server and passes each result to the delegate given with the
 * request. Every callback runs the base callback first, then reads responseStatus and dataJson and
 * calls the delegate's success or failure method. The paged coupon list is not kept in memory.
 * Each page is saved as database rows through the ORM, and loadCoupon(int) reads those rows back
 * by is_valid, which also drives isHasNext. One pageindex is shared by every type, so changing
 * type needs refreshCoupon before getMoreCoupon.
 */
package com.lorrevel.xiaomei.model.coupon;

import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.COUPONSHAREINFO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponModel extends BaseModel implements
	ICounponInterface {

	/**
	 * Sent as "ps" and used in isHasNext, so a full page is 100 rows.
	 */
	private static final int pagesize = 100;//一页列表显示数目
	/**
	 * Shared by every type and every list request, and raised or reset by the public paging
	 * methods before each fetch.
	 */
	private int pageindex = 1;//当前请求的页码
	public CouponModel() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestCoupon(long goods_id, IOrderCouponDelegate delegate) {
		String url = ProtocolConst.COUPONORDER;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CouponModel.this.callback(url, jo, status, getDelegate());
				if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
					// The ordered coupon is passed to the delegate as parsed and is not saved
					// locally.
					COUPON record = COUPON.fromJson(dataJson.optJSONObject("coupon"));
					((IOrderCouponDelegate) getDelegate()).onOrderCouponSuccess(record);
				} else {
					((IOrderCouponDelegate) getDelegate()).onOrderCouponFailed(
							responseStatus.ret, responseStatus.msg);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goods_id", String.valueOf(goods_id));
		// 0: GET
		beeCallback.url(url).params(params).type(JSONObject.class)
				.method(0).delegate(delegate);
		aq.ajax(beeCallback);
	}

	@Override
	public COUPON loadCoupon(long couponid) { 
		// Looks up a stored row by coupon_id. Because of overloading, only a long argument reaches
		// this method.
		return new Select()
        .from(COUPON.class)
        .where("coupon_id = ?", couponid)
        .executeSingle();
	}

	@Override
	public List<COUPON> loadCoupon(int type) {
		// Returns the stored rows whose is_valid column equals type. An int argument selects this
		// overload, so a coupon id must be passed as a long to reach the lookup by id.
		return new Select()
        .from(COUPON.class).where("is_valid = ?", type)
        .execute();
	}

	@Override
	public void refreshCoupon(int type, ICouponListDelegate delegate) {
		// Page one also wipes the stored coupons of this type when its response arrives.
		pageindex = 1;
		getCoupon(type, delegate);
	}

	@Override
	public void getMoreCoupon(int type, ICouponListDelegate delegate) {
		// The index is raised before the request, so it names the page being fetched; a failed
		// request lowers it again.
		pageindex ++;
		getCoupon(type, delegate);
	}

	@SuppressWarnings("unchecked")
	private void getCoupon(final int type, ICouponListDelegate delegate) {
		String url = ProtocolConst.COUPONLIST;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CouponModel.this.callback(url, jo, status, getDelegate());
				if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
					COUPON record;
					// Only the requested type, so the other tab's stored rows stay.
					if(pageindex == 1){
						// The delete runs only after a successful page-one response, so a failed
						// refresh leaves the earlier rows in place.
						new Delete().from(COUPON.class).where("is_valid = ?", type).execute();
					}
					// Records are split by their own validity flag and not by the requested type.
					List<COUPON> canUseCoupon = new ArrayList<COUPON>();
					List<COUPON> unCanUseCoupon = new ArrayList<COUPON>();
					JSONArray record_array_json = dataJson.optJSONArray("coupon_list");
					int i;
					for (i = 0; i < record_array_json.length(); i++) {
						record = COUPON.fromJson(record_array_json
								.optJSONObject(i));
						if(record.getIs_valid()){
							canUseCoupon.add(record);
						}else{
							unCanUseCoupon.add(record);
						}
					}
					
					//可用与不可用两组各自的第一张券显示标题
					if(!canUseCoupon.isEmpty()){
						record = canUseCoupon.get(0);
						record.needTitle = true;
					}
					if(!unCanUseCoupon.isEmpty()){
						record = unCanUseCoupon.get(0);
						record.needTitle = true;
					}
					// Both groups are only written to the database here. The delegate gets no
					// records and must read them back through loadCoupon(int).
					for (i = 0; i < canUseCoupon.size(); i++) {
						record = canUseCoupon.get(i);
						record.save();
					}
					for (i = 0; i < unCanUseCoupon.size(); i++) {
						record = unCanUseCoupon.get(i);
						record.save();
					}
					// This method checks for a null delegate before calling back, and the other
					// callbacks do not.
					if (getDelegate() != null)
						((ICouponListDelegate) getDelegate()).onGetCouponSucess(isHasNext(type));
				} else {
					// The page index never drops below 1: a failed fetch of page 2 goes back to 1,
					// so the next get-more asks for page 2 again.
					pageindex = Math.max(1, pageindex - 1);
					if (getDelegate() != null)
						((ICouponListDelegate) getDelegate()).onGetCouponFailed(
							responseStatus.msg, responseStatus.ret);
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", String.valueOf(pageindex));
		params.put("ps", String.valueOf(pagesize));
		// The requested type is also the is_valid filter that isHasNext and loadCoupon use.
		params.put("is_valid", String.valueOf(type));
		beeCallback.url(url).params(params).type(JSONObject.class)
				.method(0).delegate(delegate);
		aq.ajax(beeCallback);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void inviteCouponCode(IInviteCodeDelegate delegate) {
		String url = ProtocolConst.INVITECODE;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Any exception from parsing or from the delegate is caught and only printed, so a
				// failure here can end without any delegate call.
				try{
					CouponModel.this.callback(url, jo, status, getDelegate());
					if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
						// Reads "code" from the raw response's "data" object and not from
						// dataJson.
						String code = jo.optJSONObject("data").optString("code");
						((IInviteCodeDelegate) getDelegate()).onInviteCodeSucess(code);
					} else {
						((IInviteCodeDelegate) getDelegate()).onInviteCodeFailed(
							responseStatus.msg, responseStatus.ret);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		beeCallback.url(url).params(params).type(JSONObject.class)
				.method(0).delegate(delegate);
		aq.ajax(beeCallback);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshGoodCanUseCoupon(long goods_id, IGoodCanUseCouponDelegate delegate) {
		String url = ProtocolConst.COUPONGOODS;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CouponModel.this.callback(url, jo, status, getDelegate());
				if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
					// These coupons go only to the delegate and are never saved locally.
					List<COUPON> coupons = new ArrayList<COUPON>();
					COUPON coupon;
					JSONArray record_array_json = dataJson.optJSONArray("coupon_list");
					int i;
					for (i = 0; i < record_array_json.length(); i++) {
						coupon = COUPON.fromJson(record_array_json
								.optJSONObject(i));
						coupons.add(coupon);
					}
					((IGoodCanUseCouponDelegate) getDelegate()).onGoodCanUseCouponSuccess(coupons);
				} else {
					((IGoodCanUseCouponDelegate) getDelegate()).onGoodCanUseCouponFailed(
							responseStatus.ret, responseStatus.msg);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("goods_id", String.valueOf(goods_id));
		
		beeCallback.url(url).params(params).type(JSONObject.class)
				.method(0).delegate(delegate);
		aq.ajax(beeCallback);
	}

	@Override
	public void getMoreGoodCanUseCoupon(IGoodCanUseCouponDelegate delegate) {
	}

	/*
	 * 判断是否有下一页
	 */
	private boolean isHasNext(int type) {
		// Counts the stored rows of this type against every page loaded. On page 1, 100 rows gives
		// true. On page 2, 150 rows gives 150 >= 200, which is false.
		return loadCoupon(type).size() >= pageindex
				* pagesize;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getCouponShareInfo(long tid, final IShareCouponDelegate delegate) {
		String url = ProtocolConst.COUPONSHARE;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CouponModel.this.callback(url, jo, status, getDelegate());
				if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
					// The share info is parsed from the whole data object and not from a nested
					// key.
					COUPONSHAREINFO record = COUPONSHAREINFO.fromJson(dataJson);
					((IShareCouponDelegate) getDelegate()).onShareCouponSuccess(record);
				} else {
					((IShareCouponDelegate) getDelegate()).onShareCouponFailed(
							responseStatus.ret, responseStatus.msg);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// The invite type is a fixed value, and tid is turned into a string by concatenation.
		params.put("invite_type", "1");
		params.put("invite_tid", "" + tid);
		beeCallback.url(url).params(params).type(JSONObject.class)
				.method(0).delegate(delegate);
		aq.ajax(beeCallback);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void useCoupon(String couponcode, IUseCouponDelegate delegate) {
		String url = ProtocolConst.USECOUPON;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CouponModel.this.callback(url, jo, status, getDelegate());
				if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
					COUPON record = COUPON.fromJson(dataJson.optJSONObject("coupon"));
					// The redeemed coupon is saved locally before its id goes to the delegate.
					record.save();
					((IUseCouponDelegate) getDelegate()).onUseCouponSuccess(record.getCoupon_id());
				} else {
					((IUseCouponDelegate) getDelegate()).onUseCouponFailed(
							responseStatus.ret, responseStatus.msg);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", couponcode);
		beeCallback.url(url).params(params).type(JSONObject.class)
				.method(0).delegate(delegate);
		aq.ajax(beeCallback);
	}

}
