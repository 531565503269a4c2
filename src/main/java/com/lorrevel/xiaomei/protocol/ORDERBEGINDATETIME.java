/*
 * Parses a date label and its list of start times from JSON into display strings; unlike the other
 * models here it declares no table or columns.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.lorrevel.BeeFramework.Utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ORDERBEGINDATETIME extends Model{



	/**
	 * Starts as an empty array, so the list has length 0 rather than null when begin_time_list is
	 * missing.
	 */
	public String[] begin_time_list=new String[0];
	public String str_date;

    public ORDERBEGINDATETIME(){
    }
    public static ORDERBEGINDATETIME fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        ORDERBEGINDATETIME m = new ORDERBEGINDATETIME();
        m.str_date = json.optString("str_date");
		JSONArray array=json.optJSONArray("begin_time_list");
		if (array != null) {
			m.begin_time_list = new String[array.length()];
			// Each element is read as integer text, so an entry of 3600 becomes 3600000 ms before
			// DateUtil formats it, while a fractional or non-numeric entry makes Long.valueOf
			// throw.
			for (int i = 0; i < array.length(); i++) {
				// values arrive in seconds
				m.begin_time_list[i] = DateUtil.getTimeString(Long.valueOf(array.get(i).toString()) * 1000);
			}
		}
        return m;
    }
}
