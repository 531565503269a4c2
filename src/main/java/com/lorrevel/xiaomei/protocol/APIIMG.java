/*
 * Wraps a single image URL, read from the img key of a JSON object.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;

import org.json.JSONObject;

public class APIIMG extends Model {
    @Column(name = "img")
    public String img;

    /**
     * Returns null for null input. A missing img key yields an empty string, not null.
     */
    public static APIIMG fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        APIIMG localItem = new APIIMG();
        JSONObject userJson=jsonObject;
        if (userJson!=null){
            localItem.img = userJson.optString("img");
        }
        return localItem;
    }
}
