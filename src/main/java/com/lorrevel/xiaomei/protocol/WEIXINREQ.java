/*
 * Holds the fields of a WeChat payment request built from a server JSON object. It is only filled
 * in memory here and is never saved.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;

import java.io.Serializable;

import org.json.JSONObject;

public class WEIXINREQ extends Model implements Serializable {

    public String packageValue;
    public String timeStamp;
    public String nonceStr;
    public String prepayId;
    public String sign;
    public String appId;
    public String partnerId;

    /**
     * Never returns null; a null argument gives an object whose fields are all null. The JSON keys
     * differ from the field names: timestamp, nonce_str, prepay_id, package, appid and mch_id.
     */
    public static WEIXINREQ formJson(JSONObject keyObj) {
        WEIXINREQ item = new WEIXINREQ();
        if (keyObj != null) {
            item.sign = keyObj.optString("sign");
            item.timeStamp = keyObj.optString("timestamp");
            item.nonceStr = keyObj.optString("nonce_str");
            item.prepayId = keyObj.optString("prepay_id");
            item.packageValue = keyObj.optString("package");
            item.appId = keyObj.optString("appid");
            item.partnerId = keyObj.optString("mch_id");
        }
        return item;
    }

}
