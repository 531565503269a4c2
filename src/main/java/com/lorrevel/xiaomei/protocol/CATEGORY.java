/*
 * Category record parsed from a server JSON object by fromJson, with getters for the id and the
 * name.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;

import org.json.JSONObject;

public class CATEGORY extends Model {
    @Column(name = "cat_id")
    public int cat_id;

    @Column(name = "cat_name")
    public String cat_name;

    @Column(name = "cat_img_active")
    public String cat_img_active;

    @Column(name = "cat_img")
    public String cat_img;

    @Column(name = "cat_desc")
    public String cat_desc;

    @Column(name = "cat_pid")
    public int cat_pid;

    /**
     * The argument must be non-null, because a null one throws NullPointerException at the first
     * optInt call. Missing keys give 0 for cat_id and cat_pid, and an empty string for the text
     * fields.
     */
    public static CATEGORY fromJson(JSONObject jsonObject) {
        CATEGORY item = new CATEGORY();
        item.cat_id = jsonObject.optInt("cat_id");
        item.cat_name = jsonObject.optString("cat_name");
        item.cat_img_active = jsonObject.optString("cat_img_active");
        item.cat_img = jsonObject.optString("cat_img");
        item.cat_desc = jsonObject.optString("cat_desc");
        item.cat_pid = jsonObject.optInt("cat_pid");
        return item;
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }
}
