/*
 * Share payload for a coupon, holding title, detail, pic, url, code and marketing_id. fromJson
 * parses it from a server JSON object, and the class implements Serializable.
 */
package com.lorrevel.xiaomei.protocol;

import java.io.Serializable;

import org.json.JSONObject;

public class COUPONSHAREINFO implements Serializable {
    public String title;
    public String detail;
    public String pic;
    public String url;
    public String code;
    public long marketing_id;

    /**
     * Returns null for null input. Missing text keys give empty strings, and a missing
     * marketing_id gives 0.
     */
    public static COUPONSHAREINFO fromJson(JSONObject jsonObject){
        if (jsonObject == null) return null;
        COUPONSHAREINFO couponshareinfo = new COUPONSHAREINFO();
        couponshareinfo.title = jsonObject.optString("title");
        couponshareinfo.detail = jsonObject.optString("detail");
        couponshareinfo.pic = jsonObject.optString("pic");
        couponshareinfo.url = jsonObject.optString("url");
        couponshareinfo.code = jsonObject.optString("code");
        couponshareinfo.marketing_id = jsonObject.optLong("marketing_id");
        return couponshareinfo;
    }
}
