/*
 * Models one goods line of an order, with name, image, price and quantity, as a row of ORDERGOODS
 * filled from JSON.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ORDERGOODS")
public class ORDERGOODS extends Model{

    @Column(name = "order_id")
    public long order_id;
    /**
     * Filled from the JSON id key rather than a goods id key, and unique across the whole table,
     * so the table can hold only one row for each such id.
     */
    @Column(name = "goodsid",unique = true)
    public int goodsid;
    @Column(name = "goods_name")
    public String goods_name;
    @Column(name = "goods_img")
    public String goods_img;
    @Column(name = "goods_price")
    public double goods_price;
    @Column(name = "goods_num")
    public int goods_num;

    public ORDERGOODS(){
    }

    public static ORDERGOODS fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        ORDERGOODS m = new ORDERGOODS();
        m.goodsid = json.optInt("id");
        // Read as a long, the same type as ORDERINFO.order_id.
        m.order_id = json.optLong("order_id");
        m.goods_name = json.optString("goods_name");
        m.goods_img = json.optString("goods_img");
        m.goods_price = json.optDouble("goods_price");
        m.goods_num = json.optInt("goods_num");
        return m;
    }
}
