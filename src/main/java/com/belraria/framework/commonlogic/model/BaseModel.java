/*
 * Base for request models that parse a JSON reply into a status and, on success, its data object,
 * keeping both in public fields that callers read afterwards.
 */
package com.belraria.framework.commonlogic.model;

import android.content.Context;

import com.belraria.framework.ApplicationHolder;
import com.belraria.framework.commonlogic.protocol.STATUS;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel implements BusinessResponse
{
	protected BeeQuery aq;
	protected Context mContext;
	public JSONObject dataJson;
	public STATUS responseStatus;
	/**
	 * Both the query helper and the context come from the application held by ApplicationHolder.
	 */
	public BaseModel(){
		super();
		aq=new BeeQuery(ApplicationHolder.getmApplication());
		mContext  = ApplicationHolder.getmApplication();
	}

	/**
	 * Empty hooks that subclasses override to store or clear cached data.
	 */
	protected void saveCache(){

	}

	protected void cleanCache(){

	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {


	}

	public void callback(String url,JSONObject jo,AjaxStatus status){
		try {
			Log.w(url, String.valueOf(jo));
			// If "data" is missing or is not an object, getJSONObject throws; the exception is
			// only printed and dataJson keeps its previous value.
			responseStatus = STATUS.fromJson(jo);
			if (responseStatus.ret == NetworkErrorConst.ResponseSucceed&&responseStatus.ret != -1) {
				dataJson = jo.getJSONObject("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Parses the same way without logging, then forwards the raw reply to the delegate whenever it
	 * is a BusinessResponse, whether the status succeeded or parsing failed.
	 */
	public void callback(String url,JSONObject jo,AjaxStatus status,Object delegate){
		try {
			responseStatus = STATUS.fromJson(jo);
			if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
				dataJson = jo.getJSONObject("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(delegate instanceof BusinessResponse) {
			((BusinessResponse) delegate).OnMessageResponse(url, jo, status);
		}

	}
}
