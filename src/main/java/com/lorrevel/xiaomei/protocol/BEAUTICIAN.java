/*
 * Beautician profile stored in the BEAUTICIAN table, with uid as the unique column. fromJson
 * builds it field by field from a server JSON object. Each JSON key matches its column name, and
 * missing values fall back to the org.json defaults. toString prints the fields, and the class
 * implements Serializable.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;
import com.lorrevel.xiaomei.utils.main.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

@Table(name = "BEAUTICIAN")
public class BEAUTICIAN extends Model implements Serializable{

    /**
     * Read with optInt, so a missing or non-numeric value becomes 0.
     */
    @Column(name = "cert_time")
    public int cert_time;

    /**
     * Declared unique, so uid identifies a single stored beautician row.
     */
    @Column(name = "uid",unique = true)
    public int uid;

    @Column(name = "apply_status")
    public int apply_status;

    @Column(name = "city")
    public String city;

    /**
     * jingdu, weidu and distance are doubles read with optDouble, so an absent key gives NaN
     * rather than 0.
     */
    @Column(name = "jingdu")
    public double jingdu;

    @Column(name = "province")
    public String province;

    @Column(name = "gender")
    public int gender;

    @Column(name = "fav_count")
    public int fav_count;

    @Column(name = "district")
    public String district;

    @Column(name = "signature")
    public String signature;

    @Column(name = "weidu")
    public double weidu;

    /**
     * is_real, is_display and is_cert come from optBoolean. Only a JSON true, or the text "true"
     * in any case, sets them; a numeric 1 leaves them false.
     */
    @Column(name = "is_real")
    public boolean is_real;

    @Column(name = "nickname")
    public String nickname;

    @Column(name = "is_display")
    public boolean is_display;

    @Column(name = "avatar")
    public String avatar;

    @Column(name = "birth_year")
    public int birth_year;

    @Column(name = "nation")
    public String nation;

    @Column(name = "is_cert")
    public boolean is_cert;

    @Column(name = "rating_count")
    public int rating_count;

    @Column(name = "like_count")
    public int like_count;

    @Column(name = "job_title")
    public String job_title;

    @Column(name = "job_year")
    public int job_year;

    @Column(name = "realname")
    public String realname;

    /**
     * Kept as text, unlike the int rating_count, so any number the server sends here is stored
     * without being parsed.
     */
    @Column(name = "rating_num")
    public String rating_num;

    @Column(name = "order_count")
    public int order_count;

    @Column(name = "id_no")
    public String id_no;

    @Column(name = "mobile")
    public String mobile;

    @Column(name = "distance")
    public double distance;

    /**
     * Parsed from an integer flag rather than a JSON boolean, unlike the other boolean columns.
     */
    @Column(name = "is_fav")
    public boolean is_fav;


    /**
     * Returns null for null input. Otherwise it logs the raw object through LogUtils.d, then
     * copies each key; missing text keys give empty strings and missing ints give 0.
     */
    public static BEAUTICIAN fromJson(JSONObject jsonObject){
        if (jsonObject==null) return null;
        BEAUTICIAN localItem = new BEAUTICIAN();
        LogUtils.d("beauticianjsonObject====="+jsonObject);
        localItem.cert_time=jsonObject.optInt("cert_time");
        localItem.uid=jsonObject.optInt("uid");
        localItem.apply_status=jsonObject.optInt("apply_status");
        localItem.city=jsonObject.optString("city");
        localItem.jingdu=jsonObject.optDouble("jingdu");
        localItem.province=jsonObject.optString("province");
        localItem.gender=jsonObject.optInt("gender");
        localItem.fav_count=jsonObject.optInt("fav_count");
        localItem.district=jsonObject.optString("district");
        localItem.signature=jsonObject.optString("signature");
        localItem.weidu=jsonObject.optDouble("weidu");
        // A server that sends 1 and 0 for is_real would still give false here, because optBoolean
        // accepts only booleans or the text "true" or "false".
        localItem.is_real=jsonObject.optBoolean("is_real");
        localItem.nickname=jsonObject.optString("nickname");
        localItem.is_display=jsonObject.optBoolean("is_display");
        localItem.avatar=jsonObject.optString("avatar");
        localItem.birth_year=jsonObject.optInt("birth_year");
        localItem.nation=jsonObject.optString("nation");
        localItem.is_cert=jsonObject.optBoolean("is_cert");
        localItem.rating_count=jsonObject.optInt("rating_count");
        localItem.like_count=jsonObject.optInt("like_count");
        localItem.job_title=jsonObject.optString("job_title");
        localItem.job_year=jsonObject.optInt("job_year");
        localItem.realname=jsonObject.optString("realname");
        localItem.rating_num=jsonObject.optString("rating_num");
        localItem.order_count=jsonObject.optInt("order_count");
        localItem.id_no=jsonObject.optString("id_no");
        localItem.mobile=jsonObject.optString("mobile");
        localItem.distance=jsonObject.optDouble("distance");
        // is_fav instead compares an integer with 1. A value of 1 gives true; 0, 2 or a missing
        // key give false.
        localItem.is_fav=jsonObject.optInt("is_fav")==1;
        return localItem;
    }

    /**
     * Prints every column except is_fav.
     */
    @Override
    public String toString() {
        return "BEAUTICIAN{" +
                "cert_time=" + cert_time +
                ", uid=" + uid +
                ", apply_status=" + apply_status +
                ", city='" + city + '\'' +
                ", jingdu=" + jingdu +
                ", province='" + province + '\'' +
                ", gender=" + gender +
                ", fav_count=" + fav_count +
                ", district='" + district + '\'' +
                ", signature='" + signature + '\'' +
                ", weidu=" + weidu +
                ", is_real=" + is_real +
                ", nickname='" + nickname + '\'' +
                ", is_display=" + is_display +
                ", avatar='" + avatar + '\'' +
                ", birth_year=" + birth_year +
                ", nation='" + nation + '\'' +
                ", is_cert=" + is_cert +
                ", rating_count=" + rating_count +
                ", like_count=" + like_count +
                ", job_title='" + job_title + '\'' +
                ", job_year=" + job_year +
                ", realname='" + realname + '\'' +
                ", rating_num='" + rating_num + '\'' +
                ", order_count=" + order_count +
                ", id_no='" + id_no + '\'' +
                ", mobile='" + mobile + '\'' +
                ", distance=" + distance +
                '}';
    }
}
