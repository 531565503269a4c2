/*
 * Maps a user record between a server JSON object, a local database table and a small
 * SharedPreferences snapshot. fromJson copies server keys into the column fields. getGener and
 * isLawyer read gender and gid from those fields. saveToPreferences persists a subset of the
 * fields for the current user.
 */
package com.lorrevel.xiaomei.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.belraria.framework.ApplicationHolder;
import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "USER")
public class USER extends Model implements Serializable {

    /**
     * Declared unique, so the table cannot hold two rows with the same uid.
     */
    @Column(name = "uid", unique = true)
    public int uid;

    @Column(name = "gid")
    public int gid;

    @Column(name = "regtime")
    public long regtime;

    @Column(name = "gender")
    public int gender;

    @Column(name = "nickname")
    public String nickname;

    @Column(name = "username")
    public String username;

    @Column(name = "lastvisit")
    public long lastvisit;

    @Column(name = "jingdu")
    public double jingdu;

    @Column(name = "weidu")
    public double weidu;

    @Column(name = "auto_nation")
    public String auto_nation;

    @Column(name = "auto_city")
    public String auto_city;

    @Column(name = "avatar_small")
    public String avatar_small;

    @Column(name = "regip")
    public String regip;

    @Column(name = "province")
    public String province;

    @Column(name = "district")
    public String district;

    @Column(name = "signature")
    public String signature;

    @Column(name = "os")
    public String os;

    @Column(name = "vendor")
    public String vendor;

    @Column(name = "auto_district")
    public String auto_district;

    @Column(name = "osver")
    public String osver;

    @Column(name = "lastip")
    public String lastip;

    /**
     * Starts as an empty string rather than null, unlike the other string columns.
     */
    @Column(name = "avatar")
    public String avatar = "";

    @Column(name = "pushtoken")
    public String pushtoken;

    @Column(name = "nation")
    public String nation;

    @Column(name = "avatar_big")
    public String avatar_big;

    @Column(name = "auto_province")
    public String auto_province;

    @Column(name = "email")
    public String email;

    @Column(name = "device")
    public String device;

    @Column(name = "mobile")
    public String mobile;

    @Column(name = "city")
    public String city;

    @Column(name = "fav_count")
    public int fav_count;

    @Column(name = "order_count")
    public int order_count;

    @Column(name = "email_status")
    public int email_status;

    @Column(name = "mobile_status")
    public int mobile_status;

    @Column(name = "version")
    public String version;

    /**
     * Returns null for a null argument; otherwise every listed key is optional. A missing int key
     * becomes 0, a missing string key becomes "", and a missing double becomes NaN. The fields
     * email_status, mobile_status and version are never read here, so they keep 0 or null.
     */
    public static USER fromJson(JSONObject jsonObject) throws JSONException {
        USER localItem = null;
        if (jsonObject != null) {
            localItem = new USER();
            JSONObject userJson = jsonObject;
            if (userJson != null) {
                localItem.gender = userJson.optInt("gender");
                localItem.uid = userJson.optInt("uid");
                localItem.gid = userJson.optInt("gid");
                // regtime and lastvisit are long columns, but they are read with optInt and
                // widened, so only int-sized values come through as numbers.
                localItem.regtime = userJson.optInt("regtime");
                localItem.lastvisit = userJson.optInt("lastvisit");
                // Coordinates come back as NaN rather than 0 when the key is absent, so check them
                // with Double.isNaN before using them.
                localItem.jingdu = userJson.optDouble("jingdu");
                localItem.weidu = userJson.optDouble("weidu");
                localItem.auto_nation = userJson.optString("auto_nation");
                localItem.auto_city = userJson.optString("auto_city");
                localItem.avatar_small = userJson.optString("avatar_small");
                localItem.username = userJson.optString("username");
                localItem.regip = userJson.optString("regip");
                localItem.province = userJson.optString("province");
                localItem.district = userJson.optString("district");
                localItem.signature = userJson.optString("signature");
                localItem.os = userJson.optString("os");
                localItem.nickname = userJson.optString("nickname");
                localItem.vendor = userJson.optString("vendor");
                localItem.auto_district = userJson.optString("auto_district");
                localItem.osver = userJson.optString("osver");
                localItem.lastip = userJson.optString("lastip");
                localItem.avatar = userJson.optString("avatar");
                localItem.pushtoken = userJson.optString("pushtoken");
                localItem.nation = userJson.optString("nation");
                localItem.avatar_big = userJson.optString("avatar_big");
                localItem.auto_province = userJson.optString("auto_province");
                localItem.email = userJson.optString("email");
                localItem.device = userJson.optString("device");
                localItem.mobile = userJson.optString("mobile");
                localItem.city = userJson.optString("city");
                localItem.fav_count = userJson.optInt("fav_count");
                localItem.order_count = userJson.optInt("order_count");
            }
        }
        return localItem;
    }

    /**
     * Maps gender codes 1, 2 and 3 to their three labels. Any other code, including the 0 that
     * fromJson sets when gender is missing, returns an empty string.
     */
    public String getGener() {
        String generStr = "";
        switch (gender) {
            case 1:
                generStr = "男";
                break;
            case 2:
                generStr = "女";
                break;
            case 3:
                generStr = "双性";
                break;
        }
        return generStr;
    }

    /**
     * True only when gid is exactly 2. A user parsed without a gid key has gid 0 and yields false.
     */
    public boolean isLawyer() {
        return gid == 2;
    }

    /**
     * 保存到本地
     */
    public void saveToPreferences() {
        // Only these five fields are stored; a null string removes
        // its key instead of storing null. commit() writes synchronously on the calling thread.
        SharedPreferences shared = ApplicationHolder.getmApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("uid", uid);
        editor.putString("mobile", mobile);
        editor.putString("nickname", nickname);
        editor.putString("username", username);
        editor.putString("avatar", avatar);
        editor.commit();
    }


}
