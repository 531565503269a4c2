/*
 * Models one step belonging to a goods item, with image, title, time and description, as a row of
 * GOODSSTEP built from JSON by fromJson.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "GOODSSTEP")
public class GOODSSTEP extends Model{

	@Column(name = "sid",unique = true)
    public int sid;
	@Column(name = "goods_id")
    public int goods_id;
	@Column(name = "step_img")
    public String step_img;
	@Column(name = "step_title")
    public String step_title;
	@Column(name = "step_time")
    public int step_time;
	@Column(name = "step_desc")
    public String step_desc;

    public GOODSSTEP(){
    }

    public static GOODSSTEP fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        GOODSSTEP m = new GOODSSTEP();
        // The server's id key lands in sid, the unique column, so one step id can hold only one
        // row; other missing keys give 0 or empty strings.
        m.sid = json.optInt("id");
        m.goods_id = json.optInt("goods_id");
        m.step_img = json.optString("step_img");
        m.step_title = json.optString("step_title");
        m.step_time = json.optInt("step_time");
        m.step_desc = json.optString("step_desc");
        return m;
    }
}
