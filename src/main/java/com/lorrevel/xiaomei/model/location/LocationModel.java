/*
 * Location model built on the multi-delegate base. It sends no requests of its own, and its
 * response handler ignores every message it is given.
 */
package com.lorrevel.xiaomei.model.location;

import com.belraria.framework.commonlogic.model.BaseMutilModel;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class LocationModel extends BaseMutilModel implements ILocationModelInterface {


    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
    }
}
