/*
 * Manages the user's saved addresses and the currently selected one. Paged list requests store
 * results in the local ADDRESS table and report through IGetAddressDelegate; the default-address
 * request reports through IAddressDefaultDelegate and then makes its result the selected address.
 * OnMessageResponse turns save and delete responses into calls on the registered listeners. The
 * selected address is kept in memory and in the SharedPreferences file "SelectedAddress", so it
 * survives restarts and is never null.
 */
package com.lorrevel.xiaomei.model.address;

import android.content.SharedPreferences;

import com.belraria.framework.ApplicationHolder;
import com.belraria.framework.commonlogic.model.BaseMutilModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.utils.main.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressModel extends BaseMutilModel implements IAddressInterface {

	/**
	 * Page size, sent as ps and used by isHasNext to decide whether another page may exist.
	 */
	private static final int pagesize = 20;
	
	/**
	 * One-based number of the page last requested, shared by refresh, load-more and the list
	 * response handler.
	 */
	private int pageindex = 1;
	/**
	 * 当前选中地址，不能为空
	 */
	private ADDRESS mSelectedAddress;
	@Override
	public void saveAddress(int addressid,String name, String province, String city,
			String district, String address,String gate,double jingdu,double weidu,String mobile,boolean isDefault) {
		
			// The id, coordinates and default flag are sent as text; String.valueOf turns a null
			// mobile or gate into the text "null", while the other strings are put as they are.
			String url = ProtocolConst.SAVEADDRESS; 	
			BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject jo, AjaxStatus status) {
					LogUtils.d("addresssave"+jo);
					AddressModel.this.callback(url, jo, status, getDelegate());
				}
				
			};
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(addressid));
			params.put("name",name);
			params.put("province",province);
			params.put("city",city);
			params.put("district", district);
			params.put("address", address);
			params.put("jingdu", String.valueOf(jingdu));
			params.put("weidu", String.valueOf(weidu));
			params.put("mobile", String.valueOf(mobile));
			params.put("gate", String.valueOf(gate));
			params.put("is_default", isDefault?"1":"0");
			// No delegate is attached here; the outcome goes to every registered listener through
			// OnMessageResponse.
			cb.url(url).type(JSONObject.class).params(params).method(1);
		
			aq.ajax(cb);
		
	}
	
	@Override
	public void delAddress(int addressid) {
		String url = ProtocolConst.DELETEADDRESS; 	
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				AddressModel.this.callback(url, jo, status, getDelegate());
			}
		};
		// The id becomes part of the path, e.g. id 12 gives address/delete/12, and no query
		// parameters are sent.
		url += "/"+addressid;
		cb.url(url).type(JSONObject.class).method(0);
		aq.ajax(cb);
	}

	@Override
	public void refreshAddress(IGetAddressDelegate delegate) {
		// Restarting at page 1 makes the response handler clear the stored addresses before saving
		// the new page.
		pageindex = 1;
		getAddress(delegate);
	}
	
	@Override
	public void getMoreAddress(IGetAddressDelegate delegate) {
		// The index advances before the request is sent; a failed request steps it back.
		pageindex++;
		getAddress(delegate);
	}
	
	private void getAddress(IGetAddressDelegate delegate) {
		String url = ProtocolConst.ADDRESS;
		
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				AddressModel.this.callback(url, jo, status, getDelegate());
				if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
					// Only the first page replaces the table; later pages are added to what
					// earlier pages stored.
					if(pageindex == 1)
					{
						new Delete().from(ADDRESS.class).execute();
					}
					LogUtils.d("address"+jo);
					ADDRESS record;
					JSONArray record_array_json;
					record_array_json = dataJson.optJSONArray("address_list");
					for (int i = 0; i < record_array_json.length(); i++) {
						record = ADDRESS.fromJson(record_array_json.optJSONObject(i));
						record.save();
					}
					((IGetAddressDelegate)getDelegate()).onGetAddressSucess(isHasNext());
				}
				else{
					// Example: a failed page 3 leaves pageindex at 2, so the next getMoreAddress
					// asks for page 3 again; a failed page 1 stays at 1.
					pageindex = Math.max(1, pageindex - 1);
					((IGetAddressDelegate)getDelegate()).onGetAddressFailed(responseStatus.msg, responseStatus.ret);
				}

			}
		};
		
		// p is the current page and ps the fixed size, e.g. p=2 and ps=20 for the second page.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", String.valueOf(pageindex));
		params.put("ps", String.valueOf(pagesize));
		beeCallback.url(url).params(params).type(JSONObject.class)
		.method(0).delegate(delegate);
		
		aq.ajax(beeCallback);
	}
	
	private boolean isHasNext()
	{
		// Compares all stored rows with the pages fetched so far: page 1 with 20 rows gives 20 >=
		// 20, true; page 2 adding 7 rows gives 27 >= 40, false. A full last page therefore still
		// reports another page.
		return loadAddressList().size() >= pageindex * pagesize;
	}
	
	@Override
	public List<ADDRESS> loadAddressList(){
		return new Select().from(ADDRESS.class).execute();
	}

	/**
	 * 获取当前选中的地址，不能返回null。设置了默认地址优先返回，没有设置获取广州
	 */
	@Override
	public ADDRESS loadSelectedAddress() {
		// The cache is filled once from preferences, with the shown defaults for missing keys, so
		// later calls skip the file.
		if(mSelectedAddress == null){
			mSelectedAddress= new ADDRESS();
			SharedPreferences shared = ApplicationHolder.getmApplication().getSharedPreferences(
					"SelectedAddress",
					ApplicationHolder.getmApplication().MODE_PRIVATE);
			mSelectedAddress.province =  shared.getString("province", "广东省");
			mSelectedAddress.city = shared.getString("city","广州市");
			mSelectedAddress.district = shared.getString("district","海珠区");
			mSelectedAddress.address = shared.getString("address", "广东省广州市海珠区");
			mSelectedAddress.gate = shared.getString("gate", "广州市");
			mSelectedAddress.name = shared.getString("name", null);
			// Coordinates are stored as strings and parsed here; saveSelectedAddress writes them
			// with String.valueOf.
			mSelectedAddress.jingdu = Float.parseFloat(shared.getString("longitude", "113.330995"));
			mSelectedAddress.weidu = Float.parseFloat(shared.getString("latitude", "23.112229"));
		}
		return mSelectedAddress;
	}

	@Override
	public void saveSelectedAddress(ADDRESS selectedAddress) {
		// The cache is set before the file is written, so loadSelectedAddress returns the new
		// address at once; commit writes synchronously.
		mSelectedAddress = selectedAddress;
		// 记住上次选择地址
		SharedPreferences shared = ApplicationHolder.getmApplication().getSharedPreferences(
				"SelectedAddress",
				ApplicationHolder.getmApplication().MODE_PRIVATE);
		
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("province",selectedAddress.province);
		editor.putString("city",selectedAddress.city);
		editor.putString("district", selectedAddress.district);
		editor.putString("address", selectedAddress.address);
		editor.putString("gate", selectedAddress.gate);
		editor.putString("name", selectedAddress.name);
		editor.putString("longitude",String.valueOf(selectedAddress.jingdu));
		editor.putString("latitude",String.valueOf(selectedAddress.weidu));
		editor.commit();
	}

	@Override
	public void getAddressDefault(IAddressDefaultDelegate delegate) {
		String url = ProtocolConst.DEFALUTADDRESS;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				AddressModel.this.callback(url, jo, status, getDelegate());
				if(responseStatus.ret == NetworkErrorConst.ResponseSucceed){
					
					ADDRESS record = ADDRESS.fromJson(dataJson.optJSONObject("address"));
					// The delegate is told first and the address becomes the selected one
					// afterwards, so inside onGetDefaultAddressSuccess loadSelectedAddress still
					// returns the previous selection.
					if(delegate != null){
						delegate.onGetDefaultAddressSuccess(record);
					}
					saveSelectedAddress(record);
				}else{
					// A null delegate is allowed; a failure then changes nothing.
					if(delegate != null){
						delegate.onGetDefaultAddressFailed(responseStatus.msg, responseStatus.ret);
					}
				}
			}
			
			
		};
		beeCallback.url(url).type(JSONObject.class).method(0).delegate(delegate);
		aq.ajax(beeCallback);
	}


	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		
		// Save is matched by the end of the URL and delete by containment, because delAddress
		// appends "/" and an id after address/delete.
		if (url.endsWith("address/save")) 
		{
			if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
				// The address returned by the server is stored locally before any listener hears
				// of it.
				ADDRESS address = ADDRESS.fromJson(dataJson.optJSONObject("address"));
				address.save();
				// Each registered listener is cast to ISaveAddressDelegate, so every listener must
				// implement it when a save response arrives.
				for (BusinessResponse iterable_element : businessResponseArrayList) {
					handleSaveAddressSuccess(address,(ISaveAddressDelegate)iterable_element);
				}
			}else{
				for (BusinessResponse iterable_element : businessResponseArrayList) {
					handleSaveAddressFailed((ISaveAddressDelegate)iterable_element);
				}
			}
		}else if (url.contains("address/delete")) 
		{
			if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
				// Likewise every listener must implement IDeleteAddressDelegate when a delete
				// response arrives.
				for (BusinessResponse iterable_element : businessResponseArrayList) {
					((IDeleteAddressDelegate)iterable_element).onDeleteAddressSuccess();
				}
			}else{
				for (BusinessResponse iterable_element : businessResponseArrayList) {
					((IDeleteAddressDelegate)iterable_element).onDeleteAddressFailed(responseStatus.msg, responseStatus.ret);
				}
			}
		}
	}
	
	private void handleSaveAddressSuccess(ADDRESS address,ISaveAddressDelegate delegate) {
		delegate.onSaveAddressSuccess(address);
	}
	
	private void handleSaveAddressFailed(ISaveAddressDelegate delegate) {
		// Reads the message and code of the response currently being handled.
		delegate.onSaveAddressFailed(responseStatus.msg, responseStatus.ret);
	}
}
