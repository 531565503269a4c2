/*
 * Abstract base for models that several listeners can observe. It parses each reply's status,
 * keeps the data object on success, and then passes the reply to its own OnMessageResponse, which
 * subclasses implement. Listeners are stored without duplicates.
 */
package com.belraria.framework.commonlogic.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.belraria.framework.ApplicationHolder;
import com.belraria.framework.commonlogic.protocol.STATUS;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BaseMutilModel implements BusinessResponse, MultiDelegateModelInterface
{

	/**
	 * The contains check in addResponseListener keeps each listener at most once; removing a
	 * listener that is absent has no effect.
	 */
	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();
	protected Context mContext;
	protected BeeQuery aq;
	public JSONObject dataJson;
	public STATUS responseStatus;
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;


	protected void saveCache() {

	}

	protected void cleanCache() {

	}

	public BaseMutilModel()
	{
		mContext = ApplicationHolder.getmApplication();
		aq = new BeeQuery(mContext);
	}
	/**
	 * Uses the given context in place of the application one.
	 */
	public BaseMutilModel(Context context)
	{
		aq = new BeeQuery(context);
		mContext = context;
	}
	@Override
	public void addResponseListener(BusinessResponse listener)
	{
		if(!businessResponseArrayList.contains(listener))
		{
			businessResponseArrayList.add(listener);
		}
	}

	@Override
	public void removeResponseListener(BusinessResponse listener)
	{
		businessResponseArrayList.remove(listener);
	}

	public void callback(String url, JSONObject jo, AjaxStatus status,Object delegate)
	{
		try
		{
			responseStatus = STATUS.fromJson(jo);
			if (responseStatus.ret != NetworkErrorConst.ResponseSucceed)
			{
				String msg = jo.optString("msg");
			}else{
				// optJSONObject returns null for a missing or non-object data field, so dataJson
				// may become null where getJSONObject would throw.
				dataJson = jo.optJSONObject("data");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs for every reply, success or failure, even after a caught exception.
		OnMessageResponse(url, jo, status);
	}
}
