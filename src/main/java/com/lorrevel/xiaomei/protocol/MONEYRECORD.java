/*
 * Models one money record of a user, with amount, prev_amount and last_amount, as a row of
 * MONEYRECORD; fromJson maps the server keys onto the columns.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "MONEYRECORD")
public class MONEYRECORD extends Model{

    /**
     * Filled from the JSON id key and not declared unique, so the table itself does not stop two
     * rows with the same rid.
     */
    @Column(name = "rid")
    public int rid;
    @Column(name = "uid")
    public int uid;
    @Column(name = "tid")
    public int tid;
    @Column(name = "ttype")
    public int ttype;
    @Column(name = "add_time")
    public int add_time;
    @Column(name = "desc")
    public String desc;
    @Column(name = "amount")
    public double amount;
    @Column(name = "prev_amount")
    public double prev_amount;
    @Column(name = "last_amount")
    public double last_amount;

    public MONEYRECORD(){
    }

    // Always returns a record; it stays empty when no JSON is given
    public static MONEYRECORD fromJson(JSONObject json) throws JSONException {
        MONEYRECORD m = new MONEYRECORD();
        if (json != null) {
            m.rid = json.optInt("id");
            m.uid = json.optInt("uid");
            m.add_time = json.optInt("add_time");
            // The three money values become NaN when their key is missing, while the integer
            // fields become 0.
            m.amount = json.optDouble("amount");
            m.prev_amount = json.optDouble("prev_amount");
            m.last_amount = json.optDouble("last_amount");
            m.tid = json.optInt("tid");
            m.ttype = json.optInt("ttype");
            m.desc = json.optString("desc");
        }
        return m;
    }
}
