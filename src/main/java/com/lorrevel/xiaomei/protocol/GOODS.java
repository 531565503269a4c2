/*
 * Holds one goods listing as a row of the GOODS table and builds it from a server JSON object.
 * fromJson creates a blank instance and copies each annotated field from the JSON key of the same
 * name, so keys, column names and field names line up one to one. Absent keys do not throw:
 * integers fall to 0, texts to empty strings and the two prices to NaN.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONObject;

@Table(name = "GOODS")
public class GOODS extends Model implements Serializable {

    /**
     * Unique column, so the table keeps at most one row for a given goods_id; the value comes from
     * the JSON goods_id key.
     */
    @Column(name = "goods_id", unique = true)
    public int goods_id;
    @Column(name = "goods_name")
    public String goods_name;
    @Column(name = "goods_name_short")
    public String goods_name_short;
    @Column(name = "goods_img")
    public String goods_img;
    @Column(name = "goods_price")
    public double goods_price;
    @Column(name = "goods_img_thumb")
    public String goods_img_thumb;
    @Column(name = "goods_desc")
    public String goods_desc;
    @Column(name = "add_time")
    public int add_time;
    @Column(name = "notes")
    public String notes;
    /**
     * Kept as text while goods_price and prom_price are doubles, so it holds the server's value as
     * sent and is never parsed to a number here.
     */
    @Column(name = "market_price")
    public String market_price;
    @Column(name = "sale_num")
    public int sale_num;
    @Column(name = "uid")
    public int uid;
    @Column(name = "status")
    public int status;
    @Column(name = "keep_days")
    public int keep_days;
    @Column(name = "cat_id")
    public int cat_id;
    @Column(name = "rating_count")
    public int rating_count;
    @Column(name = "prom_begin_time")
    public int prom_begin_time;
    @Column(name = "prom_end_time")
    public int prom_end_time;
    @Column(name = "prom_price")
    public double prom_price;
    @Column(name = "prom_date_num")
    public String prom_date_num;
    @Column(name = "service_time")
    public int service_time;
    @Column(name = "global_goods_discount_desc")
    public String global_goods_discount_desc;
    @Column(name = "global_goods_discount_href")
    public String global_goods_discount_href;
    @Column(name = "price_tag")
    public String price_tag;
    @Column(name = "price_tag_img")
    public String price_tag_img;
    @Column(name = "is_fav")
    public boolean is_fav;
    @Column(name = "is_discount")
    public boolean is_discount;

    public GOODS() {
    }

    public static GOODS fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        GOODS m = new GOODS();
        m.uid = json.optInt("uid");
        m.goods_desc = json.optString("goods_desc");
        m.status = json.optInt("status");
        m.goods_img_thumb = json.optString("goods_img_thumb");
        m.goods_name = json.optString("goods_name");
        m.keep_days = json.optInt("keep_days");
        m.goods_img = json.optString("goods_img");
        m.cat_id = json.optInt("cat_id");
        m.service_time = json.optInt("service_time");
        // optDouble yields NaN when goods_price is absent, so a missing price is NaN rather than
        // 0; check with Double.isNaN before doing arithmetic with it.
        m.goods_price = json.optDouble("goods_price");
        m.market_price = json.optString("market_price");
        m.sale_num = json.optInt("sale_num");
        m.goods_id = json.optInt("goods_id");
        m.add_time = json.optInt("add_time");
        m.rating_count = json.optInt("rating_count");
        m.prom_begin_time = json.optInt("prom_begin_time");
        m.prom_end_time = json.optInt("prom_end_time");
        m.prom_date_num = json.optString("prom_date_num");
        m.notes = json.optString("notes");

        m.global_goods_discount_desc = json.optString("global_goods_discount_desc");
        m.global_goods_discount_href = json.optString("global_goods_discount_href");
        m.prom_price =  json.optDouble("prom_price");
        m.price_tag = json.optString("price_tag");
        m.price_tag_img = json.optString("price_tag_img");
        m.goods_name_short = json.optString("goods_name_short");
        // Both flags are true only for the integer 1; 0, 2, a missing key or non-numeric text all
        // give false.
        m.is_fav = json.optInt("is_fav") == 1;
        m.is_discount = json.optInt("is_discount") == 1;
        return m;
    }

}
