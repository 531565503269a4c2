/*
 * Callback contract through which models hand a finished request's URL, JSON body and status to a
 * listener.
 */
package com.belraria.framework.commonlogic.model;

import com.belraria.framework.network.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public interface BusinessResponse {
	/**
	 * 接口请求返回
	 */
	void OnMessageResponse(String url, JSONObject jo, AjaxStatus status);

}
