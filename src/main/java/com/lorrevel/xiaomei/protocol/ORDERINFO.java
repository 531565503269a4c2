/*
 * Holds the full state of one order, covering two user groups, amounts, payment, times, goods,
 * contact, location, beautician and store fields, as a row of ORDERINFO. fromJson copies each
 * value from the JSON key with the field's own name, using longs for ids and times, ints for codes
 * and doubles for money and coordinates. toString prints the fields in declaration order.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ORDERINFO")
public class ORDERINFO extends Model {

    /**
     * Unique column, so the table holds at most one row per order_id; it is read with optLong so
     * ids beyond the int range keep their value.
     */
    @Column(name = "order_id", unique = true)
    public long order_id;
    @Column(name = "add_time")
    public long add_time;
    /**
     * uid, nickname and avatar form one group and tuid, tnickname and tavatar a second; fromJson
     * reads the two groups from separate keys.
     */
    @Column(name = "uid")
    public int uid;
    @Column(name = "nickname")
    public String nickname;
    @Column(name = "avatar")
    public String avatar;
    @Column(name = "tuid")
    public int tuid;
    @Column(name = "tnickname")
    public String tnickname;
    @Column(name = "tavatar")
    public String tavatar;
    /**
     * order_type, order_status, pay_type, pay_status and beautician_status stay raw integer codes
     * with no mapping to meanings here, and a missing key reads as 0.
     */
    @Column(name = "order_type")
    public int order_type;
    @Column(name = "order_status")
    public int order_status;
    @Column(name = "order_desc")
    public String order_desc;
    /**
     * Money amounts are doubles; optDouble turns a missing key into NaN, so a sum of order_amount,
     * discount_amount, pay_amount or paid_amount is NaN if any term is missing.
     */
    @Column(name = "order_amount")
    public double order_amount;
    @Column(name = "discount_amount")
    public double discount_amount;
    @Column(name = "discount_desc")
    public String discount_desc;
    @Column(name = "pay_amount")
    public double pay_amount;
    @Column(name = "pay_tran_id")
    public String pay_tran_id;
    @Column(name = "pay_type")
    public int pay_type;
    @Column(name = "pay_status")
    public int pay_status;
    @Column(name = "pay_method")
    public String pay_method;
    /**
     * paid_time, update_time, consume_time, begin_time, end_time and the beautician times are
     * longs kept as received, with no unit conversion done here.
     */
    @Column(name = "paid_time")
    public long paid_time;
    @Column(name = "paid_amount")
    public double paid_amount;
    /**
     * Read with optLong, so a code sent as quoted digits is still parsed, while a missing or
     * non-numeric one gives 0.
     */
    @Column(name = "order_code")
    public long order_code;
    @Column(name = "update_time")
    public long update_time;
    @Column(name = "consume_time")
    public long consume_time;
    /**
     * fromJson does not read this key, so an order built from JSON carries 0 here until the field
     * is set elsewhere.
     */
    @Column(name = "confirm_time")
    public long confirm_time;
    @Column(name = "begin_time")
    public long begin_time;
    @Column(name = "end_time")
    public long end_time;
    @Column(name = "goods_name")
    public String goods_name;
    @Column(name = "goods_img")
    public String goods_img;
    @Column(name = "goods_num")
    public int goods_num;
    /**
     * True only when the JSON is_rating value is the integer 1.
     */
    @Column(name = "is_rating")
    public boolean is_rating;
    /**
     * Contact fields become empty strings, not null, when their keys are absent.
     */
    @Column(name = "contact_mobile")
    public String contact_mobile;
    @Column(name = "contact_person")
    public String contact_person;
    @Column(name = "contact_address")
    public String contact_address;
    @Column(name = "contact_gate")
    public String contact_gate;
    /**
     * Coordinates are NaN, not 0, when their keys are missing, which keeps a missing location
     * apart from the point 0,0.
     */
    @Column(name = "longitude")
    public double longitude;
    @Column(name = "latitude")
    public double latitude;
    @Column(name = "beautician_status")
    public int beautician_status;
    @Column(name = "beautician_begin_time")
    public long beautician_begin_time;
    @Column(name = "beautician_end_time")
    public long beautician_end_time;
    @Column(name = "store_id")
    public long store_id;
    @Column(name = "store_name")
    public String store_name;
    @Column(name = "store_logo")
    public String store_logo;

    public ORDERINFO() {
    }


    /**
     * Returns null for a null argument; every read uses an opt method, so a missing or mistyped
     * key gives a default value instead of a JSONException.
     */
    public static ORDERINFO fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        ORDERINFO m = new ORDERINFO();
        m.order_id = json.optLong("order_id");
        m.add_time = json.optLong("add_time");
        m.uid = json.optInt("uid");
        m.nickname = json.optString("nickname");
        m.avatar = json.optString("avatar");
        m.tuid = json.optInt("tuid");
        m.tnickname = json.optString("tnickname");
        m.tavatar = json.optString("tavatar");
        m.order_type = json.optInt("order_type");
        m.order_status = json.optInt("order_status");
        m.order_desc = json.optString("order_desc");
        m.order_amount = json.optDouble("order_amount");
        m.discount_amount = json.optDouble("discount_amount");
        m.discount_desc = json.optString("discount_desc");
        m.pay_amount = json.optDouble("pay_amount");
        m.pay_tran_id = json.optString("pay_tran_id");
        m.pay_type = json.optInt("pay_type");
        m.pay_status = json.optInt("pay_status");
        m.pay_method = json.optString("pay_method");
        m.paid_time = json.optLong("paid_time");
        m.paid_amount = json.optDouble("paid_amount");
        m.order_code = json.optLong("order_code");
        m.update_time = json.optLong("update_time");
        m.consume_time = json.optLong("consume_time");
        m.begin_time = json.optLong("begin_time");
        m.end_time = json.optLong("end_time");
        m.goods_name = json.optString("goods_name");
        m.goods_img = json.optString("goods_img");
        m.goods_num = json.optInt("goods_num");
        m.is_rating = json.optInt("is_rating") == 1;
        m.contact_mobile = json.optString("contact_mobile");
        m.contact_person = json.optString("contact_person");
        m.contact_address = json.optString("contact_address");
        m.contact_gate = json.optString("contact_gate");
        m.longitude = json.optDouble("longitude");
        m.latitude = json.optDouble("latitude");
        m.beautician_status = json.optInt("beautician_status");
        m.beautician_begin_time = json.optLong("beautician_begin_time");
        m.beautician_end_time = json.optLong("beautician_end_time");
        m.store_id = json.optLong("store_id");
        m.store_name = json.optString("store_name");
        m.store_logo = json.optString("store_logo");
        return m;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and a null string prints as null; the output ends
        // after store_id, so store_name and store_logo do not appear.
        return "ORDERINFO{" +
                "order_id=" + order_id +
                ", add_time=" + add_time +
                ", uid=" + uid +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", tuid=" + tuid +
                ", tnickname='" + tnickname + '\'' +
                ", tavatar='" + tavatar + '\'' +
                ", order_type=" + order_type +
                ", order_status=" + order_status +
                ", order_desc='" + order_desc + '\'' +
                ", order_amount=" + order_amount +
                ", discount_amount=" + discount_amount +
                ", discount_desc='" + discount_desc + '\'' +
                ", pay_amount=" + pay_amount +
                ", pay_tran_id='" + pay_tran_id + '\'' +
                ", pay_type=" + pay_type +
                ", pay_status=" + pay_status +
                ", pay_method='" + pay_method + '\'' +
                ", paid_time=" + paid_time +
                ", paid_amount=" + paid_amount +
                ", order_code=" + order_code +
                ", update_time=" + update_time +
                ", consume_time=" + consume_time +
                ", confirm_time=" + confirm_time +
                ", begin_time=" + begin_time +
                ", end_time=" + end_time +
                ", goods_name='" + goods_name + '\'' +
                ", goods_img='" + goods_img + '\'' +
                ", goods_num=" + goods_num +
                ", is_rating=" + is_rating +
                ", contact_mobile='" + contact_mobile + '\'' +
                ", contact_person='" + contact_person + '\'' +
                ", contact_address='" + contact_address + '\'' +
                ", contact_gate='" + contact_gate + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", beautician_status=" + beautician_status +
                ", beautician_begin_time=" + beautician_begin_time +
                ", beautician_end_time=" + beautician_end_time +
                ", store_id=" + store_id +
                '}';
    }
}
