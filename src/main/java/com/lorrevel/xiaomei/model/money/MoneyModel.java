/*
 * Sends pay-info and paged money-record requests through the base model's aq and reports the
 * results to delegates. Record paging keeps pageindex and record_array across calls.
 * refreshPayRecord or getMorePayRecord sets the page, and getPayRecord sends it with a fixed size
 * of 20. Its callback clears the list on page 1, appends the parsed records and works out whether
 * more may follow from the count. loadRecordList returns the same list object that the success
 * callback passes.
 */
package com.lorrevel.xiaomei.model.money;

import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.MONEYRECORD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyModel extends BaseModel implements IMoneyModelInterface {

	/**
	 * Holds every page since the last page-1 success; the delegate receives this same list object,
	 * not a copy.
	 */
	private ArrayList<MONEYRECORD> record_array = new ArrayList<MONEYRECORD>();
	/**
	 * The page number is 1-based and sent as p. The callback reads its value when the response
	 * arrives, not the value that was sent.
	 */
	private int pageindex = 1;
	private static final int pagesize = 20;
	public boolean hasNext = true;

	@Override
	public void getPayInfo(String amount, String pay_method,IGetPayInfoDelegate delegate) {

		String url = ProtocolConst.ADDMONEY;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				
				// The model's own handling of the response runs first; the check below then reads
				// responseStatus and dataJson.
				MoneyModel.this.callback(url, jo, status, getDelegate());
				if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {

					((IGetPayInfoDelegate)getDelegate()).onGetPayInfoSuccess(dataJson.optString("info"), dataJson.optString("pay_method"));

				} else {
					((IGetPayInfoDelegate)getDelegate()).onGetPayInfoFailed(responseStatus.msg, responseStatus.ret);
				}

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("amount", amount);	
		params.put("pay_method", pay_method);	
		// Pay info is requested with amount and pay_method as its only parameters.
		beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
		aq.ajax(beeCallback);
	}
	@Override
	public void refreshPayRecord(IGetMoneyRecordDelegate delegate) {
		// Resetting to page 1 makes the success callback clear earlier records before adding the
		// new ones.
		pageindex = 1;
		getPayRecord(delegate);
		
	}
	@Override
	public void getMorePayRecord(IGetMoneyRecordDelegate delegate) {
		// The page advances before the request is sent, so the response is handled as that next
		// page; a failed request steps it back.
		pageindex += 1;
		getPayRecord(delegate);
		
	}
	
	private void getPayRecord(IGetMoneyRecordDelegate delegate) {
		
		
		String url = ProtocolConst.MOENYRECORD;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				
				MoneyModel.this.callback(url, jo, status, getDelegate());
				if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
					
					if (pageindex == 1) {
						record_array.clear();
					}
					
					JSONArray record_array_json = dataJson.optJSONArray("money_list");
					// A missing money_list adds nothing but still reports success with the current
					// list.
					for(int i=0; record_array_json != null && i<record_array_json.length(); i++){
						
						// An entry that fails to parse is skipped, and the rest of the page is
						// still added.
						try {
							MONEYRECORD record = MONEYRECORD.fromJson(record_array_json.getJSONObject(i));
							record_array.add(record);
						} catch (JSONException e) {
							
						}
						
					}
					
					((IGetMoneyRecordDelegate)getDelegate()).onGetMoneyRecordSucess(record_array, isHasNext());
					
				} else {
					// Undoes the page advance. On a failed refresh, max(1, 0) keeps the page at 1.
					pageindex = Math.max(1, pageindex - 1);
					((IGetMoneyRecordDelegate)getDelegate()).onGetMoneyRecordFailed(responseStatus.msg, responseStatus.ret);
				}


			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// Page index goes as p and page size as ps.
		params.put("p", String.valueOf(pageindex));	
		params.put("ps", String.valueOf(pagesize));	
		beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
		aq.ajax(beeCallback);
	
		
	}
	
	// Only full pages so far mean that more records may follow.
	private boolean isHasNext() {
		
		// Example: after page 2, 40 or more records means more may follow; 35 means the last page
		// was short.
		if (record_array.size() >= pageindex * pagesize) {
			
			return true;
			
		}
		
		return false;
	}
	@Override
	public ArrayList<MONEYRECORD> loadRecordList() {
		return record_array;
	}

}
