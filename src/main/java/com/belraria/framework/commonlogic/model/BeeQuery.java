package com.belraria.framework.commonlogic.model;

import android.content.Context;

import com.belraria.framework.network.androidquery.AQuery;

import org.json.JSONObject;

/** AQuery for the API: relative URLs are sent under serviceUrl(). */
public class BeeQuery extends AQuery {
    public static final String DEFAULT_API = "http://api.example/";

    public BeeQuery(Context context) {
        super(context);
    }

    /** The API base, ending with "/"; set with -Dxiaomei.api=http://host:port/ */
    public static String serviceUrl() {
        return System.getProperty("xiaomei.api", DEFAULT_API);
    }

    @Override
    public void ajax(BeeCallback<JSONObject> callback) {
        callback.url(serviceUrl() + callback.getUrl());
        super.ajax(callback);
    }
}
