package com.belraria.framework.commonlogic.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** ret and msg of a reply envelope; a missing reply (failed request) gives ret -1. */
public class STATUS {
    public int ret;
    public String msg;

    public static STATUS fromJson(JSONObject jo) throws JSONException {
        STATUS status = new STATUS();
        status.ret = jo == null ? -1 : jo.optInt("ret", -1);
        status.msg = jo == null ? "" : jo.optString("msg");
        return status;
    }
}
