/*
 * Address row in the ADDRESS table, with addressid declared as a unique column. fromJson builds it
 * from a server JSON object, mapping keys onto columns and reducing the numeric is_default flag to
 * a boolean. toString prints every field, and the class implements Serializable.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONObject;

@Table(name = "ADDRESS")
public class ADDRESS extends Model implements Serializable {

    @Column(name = "addressid", unique=true)
    public int addressid;

    @Column(name = "name")
    public String name;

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

    @Column(name = "mobile")
    public String mobile;

    @Column(name = "is_default")
    public boolean is_default;

    @Column(name = "gate")
    public String gate;

    /**
     * Returns null for a null object. Otherwise each missing key falls back to the org.json
     * default: an empty string for text, 0 for ints and NaN for doubles.
     */
    public static ADDRESS fromJson(JSONObject jsonObject){
        if (jsonObject==null) return null;
        ADDRESS localItem = new ADDRESS();
        JSONObject userJson=jsonObject;
        if (userJson!=null){
            // The JSON key is id, while the column it fills is addressid, which is declared
            // unique.
            localItem.addressid=userJson.optInt("id");
            localItem.name=userJson.optString("name");
            localItem.province=userJson.optString("province");
            localItem.city=userJson.optString("city");
            localItem.district=userJson.optString("district");
            localItem.address=userJson.optString("address");
            // optDouble gives NaN, not 0, when jingdu or weidu is absent or not numeric.
            localItem.jingdu=userJson.optDouble("jingdu");
            localItem.weidu=userJson.optDouble("weidu");
            // Only the value 1 marks the default address. A value of 0 or 2, or a missing key,
            // gives false.
            int isdefault =userJson.optInt("is_default");
            localItem.is_default= isdefault==1;
            localItem.mobile=userJson.optString("mobile");
            localItem.gate=userJson.optString("gate");
        }
        return localItem;
    }

    @Override
    public String toString() {
        return "ADDRESS{" +
                "addressid=" + addressid +
                ", name='" + name + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", address='" + address + '\'' +
                ", jingdu=" + jingdu +
                ", weidu=" + weidu +
                ", mobile='" + mobile + '\'' +
                ", is_default=" + is_default +
                ", gate='" + gate + '\'' +
                '}';
    }

}
