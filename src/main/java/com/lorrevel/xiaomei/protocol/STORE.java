/*
 * Models one store with its name, logo, store_pid, address parts, jingdu and weidu coordinates,
 * distance and contact details as a row of STORE. fromJson fills it from JSON keys with the same
 * names, getAddressDetail joins the address parts and toString prints every field.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONObject;

@Table(name = "STORE")
public class STORE extends Model implements Serializable {

    /**
     * Unique column, so the table holds at most one row per store_id.
     */
    @Column(name = "store_id", unique = true)
    public int store_id;
    @Column(name = "add_time")
    public long add_time;
    @Column(name = "store_name")
    public String store_name;
    @Column(name = "store_logo")
    public String store_logo;
    @Column(name = "store_pid")
    public int store_pid;
    @Column(name = "province")
    public String province;
    @Column(name = "city")
    public String city;
    @Column(name = "district")
    public String district;
    @Column(name = "address")
    public String address;
    @Column(name = "jingdu")
    public double jingdu;
    @Column(name = "weidu")
    public double weidu;
    /**
     * distance is taken as the server sent it; it becomes NaN when absent and is not computed from
     * jingdu and weidu here.
     */
    @Column(name = "distance")
    public double distance;
    @Column(name = "contacter")
    public String contacter;
    @Column(name = "contact_phone")
    public String contact_phone;
    @Column(name = "desc")
    public String desc;

    /**
     * Uses the implicit constructor, returns null for null input and otherwise reads every column
     * field, with missing keys giving 0, NaN or empty strings.
     */
    public static STORE fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        STORE m = new STORE();
        m.address = json.optString("address");
        m.add_time = json.optLong("add_time");
        m.city = json.optString("city");
        m.contacter = json.optString("contacter");
        m.contact_phone = json.optString("contact_phone");
        m.distance = json.optDouble("distance");
        m.district = json.optString("district");
        m.desc = json.optString("desc");
        m.jingdu= json.optDouble("jingdu");
        m.weidu = json.optDouble("weidu");
        m.province = json.optString("province");
        m.store_id = json.optInt("store_id");
        m.store_logo = json.optString("store_logo");
        m.store_pid = json.optInt("store_pid");
        m.store_name = json.optString("store_name");
        return m;
    }
    /**
     * Concatenates the four parts with no separator, e.g. province A, city B, district C and
     * address D give ABCD; on an object not filled by fromJson an unset part prints as null.
     */
    public String getAddressDetail() {
        return province+city+district+address;
    }

    @Override
    public String toString() {
        return "STORE{" +
                "store_id=" + store_id +
                ", add_time=" + add_time +
                ", store_name='" + store_name + '\'' +
                ", store_logo='" + store_logo + '\'' +
                ", store_pid=" + store_pid +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", address='" + address + '\'' +
                ", jingdu=" + jingdu +
                ", weidu=" + weidu +
                ", distance=" + distance +
                ", contacter='" + contacter + '\'' +
                ", contact_phone='" + contact_phone + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
