/*
 * Models one entry in an order's record, with its time, description and the uid, nickname and
 * avatar attached to it, as a row of ORDERPATH built from JSON.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ORDERPATH")
public class ORDERPATH extends Model{

    @Column(name = "pathid",unique = true)
    public int pathid;
    @Column(name = "order_id")
    public long order_id;
    @Column(name = "add_time")
    public long add_time;
    @Column(name = "path_desc")
    public String path_desc;
    @Column(name = "uid")
    public int uid;
    @Column(name = "nickname")
    public String nickname;
    @Column(name = "avatar")
    public String avatar;

    public ORDERPATH(){
    }

    public static ORDERPATH fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        ORDERPATH m = new ORDERPATH();
        // The JSON id key fills pathid, the unique column, so each entry id can hold only one row;
        // order_id has the same name and long type as ORDERINFO.order_id.
        m.pathid = json.optInt("id");
        m.order_id = json.optLong("order_id");
        m.add_time = json.optLong("add_time");
        m.path_desc = json.optString("path_desc");
        m.uid = json.optInt("uid");
        m.nickname = json.optString("nickname");
        m.avatar = json.optString("avatar");
        return m;
    }
}
