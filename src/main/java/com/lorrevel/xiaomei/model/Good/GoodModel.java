/*
 * Fetches the goods list for one category and the selected city from the server, replaces the
 * local GOODS table with the returned items, and then tells the caller's IGoodDelegate whether the
 * request worked. loadGoodList later reads those stored rows back by category, so it only sees
 * data once a successful request has finished.
 */
package com.lorrevel.xiaomei.model.Good;

import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.utils.main.LogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodModel extends  BaseModel implements IGoodInterface {
	
	@Override
	public void requestGoodList(IGoodDelegate delegate,int cat_id) {
		String url = ProtocolConst.GOOD;
		BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				LogUtils.d("goods=="+jo);
				JSONArray array_json;
				GOODS good;
				// responseStatus and dataJson are read only after the inherited callback has
				// handled this response.
				GoodModel.this.callback(url, jo, status, getDelegate());
				if(responseStatus.ret == NetworkErrorConst.ResponseSucceed)
				{
					// Every stored GOODS row is removed, whatever its category, so afterwards only
					// the items of this response remain.
					new Delete().from(GOODS.class).execute();
					array_json = dataJson.optJSONArray("goods_list");
					for(int i = 0;i < array_json.length();i++)
					{
						good = GOODS.fromJson(array_json.optJSONObject(i));
						good.save();
					}
					((IGoodDelegate)getDelegate()).onGetGoodSuccess();
				}else{
					((IGoodDelegate)getDelegate()).onGetGoodFailed(responseStatus.msg, responseStatus.ret);
				}
			}			
		};
		
		// The city comes from the address model's selected address, which falls back to 广州市 and is
		// then sent as 广州; cat_id goes as text.
		HashMap<String, String> params = new HashMap<String, String>();
		
		//城市名字去掉“市”
		params.put("city", LogicService.getAddressModel().loadSelectedAddress().city.replace("市", ""));
		params.put("cat_id",""+cat_id);
		
		beeCallback.url(url).type(JSONObject.class).params(params).method(0).delegate(delegate);
		 aq.ajax(beeCallback);
	}

	@Override
	public List<GOODS> loadGoodList(int cat_id) {
		return new Select().from(GOODS.class).where("cat_id = ?",cat_id).execute();
	}	

}
