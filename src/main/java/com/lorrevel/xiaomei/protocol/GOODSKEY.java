/*
 * Stores one key/value pair attached to a goods_id as a row of the GOODSKEY table, filled from
 * JSON by fromJson.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "GOODSKEY")
public class GOODSKEY extends Model{

    /**
     * The field is named id but maps to the unique column kid, and fromJson fills it from the JSON
     * id key; the unique constraint allows one row per id.
     */
    @Column(name = "kid", unique = true)
    public int id;
    @Column(name = "goods_id")
    public int goods_id;
    @Column(name = "goods_key_name")
    public String goods_key_name;
    @Column(name = "goods_key_value")
    public String goods_key_value;

    public GOODSKEY(){
    }
    public static GOODSKEY fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        GOODSKEY m = new GOODSKEY();
        m.id = json.optInt("id");
        m.goods_key_name = json.optString("goods_key_name");
        m.goods_id = json.optInt("goods_id");
        m.goods_key_value = json.optString("goods_key_value");
        return m;
    }
}
