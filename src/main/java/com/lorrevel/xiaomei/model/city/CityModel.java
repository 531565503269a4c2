/*
 * Keeps the list of supported cities and the user's selected city. requestSupportCityList saves
 * each city in the server response to the local CITY table, and loadSupportCityList reads that
 * table back. The selected city is held in mSelectedCity: the constructor loads it from
 * SharedPreferences and setSelectedCity writes it back. loadSelectedCity substitutes a fallback
 * when no name is held, and loadSelectCityDistrict finds district names by matching address text
 * against stored city names.
 */
package com.lorrevel.xiaomei.model.city;

import android.content.Context;
import android.content.SharedPreferences;

import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.protocol.CITY;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityModel extends BaseModel implements ICityModelInterface {
    /**
     * The in-memory selected city. Reads go through loadSelectedCity so that an empty name is
     * replaced by a fallback.
     */
    private CITY mSelectedCity;

    public CityModel() {
        readSelectedCity();
    }

    @Override
    public void requestSupportCityList(ICityModelDelegate delegate) {
        String url = ProtocolConst.CITY;
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CityModel.this.callback(url, jo, status, getDelegate());
				if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
					// Unlike the category list, no rows are deleted first, so records saved by
					// earlier requests stay in the table.
					JSONArray record_array_json = dataJson.optJSONArray("city_list");
					for (int i = 0; i < record_array_json.length(); i++) {
						try {
							CITY record = CITY.fromJson(record_array_json.getJSONObject(i));
							record.save();
						} catch (JSONException e) {
							// A malformed entry reports a failure but the loop continues, and
							// success is still reported after the loop, so one response can
							// trigger both callbacks.
							if (getDelegate() != null) {
								((ICityModelDelegate)getDelegate()).onGetCityListFailed(mContext.getResources().getString(R.string.data_format_failed), -1);
							}
						}
					}
					if (getDelegate() != null) {
						((ICityModelDelegate)getDelegate()).onGetCityListSuccess();
					}
				} else {
					if (getDelegate() != null) {
						((ICityModelDelegate)getDelegate()).onGetCityListFailed(responseStatus.msg, responseStatus.ret);
					}
				}
			}
        };
        // The map is left empty, so the request carries no parameters.
        HashMap<String, String> params = new HashMap<>();

        beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(beeCallback);
    }

    @Override
    public List<CITY> loadSupportCityList() {
        return new Select().from(CITY.class).execute();
    }

    @Override
    public String[] loadSelectCityDistrict(String addressName) {
        List<CITY> citys = loadSupportCityList();
        ADDRESS selectedAddress = LogicService.getAddressModel().loadSelectedAddress();
        // Joining the argument with the selected address's city lets a city name found in either
        // one match. For example, "海珠区" plus "广州" gives a string that contains "广州".
        String s = addressName+selectedAddress.city;
        
        // The built-in district lists apply only when no cities are stored. "广州" is checked before
        // "深圳", so text containing both gets the Guangzhou list.
        if (citys == null || citys.size() == 0) {
        	if (s.contains("广州")) {
        		return new String[]{"海珠区", "天河区", "荔湾区", "越秀区", "白云区", "黄埔区", "番禺区"};
        	}
        	if (s.contains("深圳")) {
        		return new String[]{"福田区", "南山区", "罗湖区"};
        	}
        }
        // The first stored city whose name occurs in the text wins. If its getScopeString returns
        // "福田区, 南山区", the split yields ["福田区", "南山区"].
        for (CITY city : citys) {
            if (s.contains(city.name)) {
                return city.getScopeString().split(", ");
            }
        }
        // Returns null when no city name matches, so callers must handle null.
        return null;
    }

    @Override
    public CITY loadSelectedCity() {
        // An empty name, which readSelectedCity produces when nothing was saved, counts as no
        // selection. The fallback chosen here is kept in memory only and is not written to
        // preferences.
        if (mSelectedCity == null || mSelectedCity.name.length() == 0) {
        	// Each loadSupportCityList call queries the database again, so this branch can run up
        	// to three queries.
        	if (loadSupportCityList() != null && loadSupportCityList().size() > 0) {
        		mSelectedCity = loadSupportCityList().get(0);
        	} else {
        		mSelectedCity = new CITY();
                mSelectedCity.name = "广州";
                mSelectedCity.is_valid = true;
                mSelectedCity.scope = "";
        	}
        }
        return mSelectedCity;
    }

    @Override
    public void setSelectedCity(CITY info) {
        // The new city is persisted immediately, so the constructor restores it for the next
        // instance.
        mSelectedCity = info;
        saveSelectedCity();
    }

    private void saveSelectedCity() {
        // These keys must match the ones in readSelectedCity.
        SharedPreferences shared = mContext.getSharedPreferences("SELECTEDCITY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        editor.putString("name", mSelectedCity.name);
        editor.putBoolean("is_valid", mSelectedCity.is_valid);
        editor.putString("scope", mSelectedCity.scope);

        // commit writes synchronously on the calling thread, and its success flag is not checked.
        editor.commit();
    }

    private void readSelectedCity() {
        // With nothing saved, the defaults give a CITY with an empty name and scope and is_valid
        // set to false.
        mSelectedCity = new CITY();

        SharedPreferences shared = mContext.getSharedPreferences("SELECTEDCITY", Context.MODE_PRIVATE);

        mSelectedCity.name = shared.getString("name", "");
        mSelectedCity.is_valid = shared.getBoolean("is_valid", false);
        mSelectedCity.scope = shared.getString("scope", "");
    }
}
