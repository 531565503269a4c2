/*
 * Requests the category list from the server and, on a success status, replaces every stored
 * CATEGORY row with the records from the response's "category" array before notifying the
 * delegate. loadCategoryList returns those stored rows, so it reflects the last successful
 * request. On failure the stored rows are left untouched, and the server message and code go to
 * the delegate.
 */
package com.lorrevel.xiaomei.model.category;

import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.CATEGORY;
import com.lorrevel.xiaomei.utils.main.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryModel extends BaseModel implements ICategoryInterface {
    @Override
    public void requestCategoryList(ICategoryDelegate delegate) {
        String url = ProtocolConst.CATEGORY;
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                LogUtils.d("category===" + jo);
                // The shared base callback runs first on each response, and responseStatus and
                // dataJson are read only after it.
                CategoryModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {

                    // Every row is deleted first, so categories the server no longer lists
                    // disappear locally instead of staying beside the new ones.
                    new Delete().from(CATEGORY.class).execute();
                    JSONArray array_json = dataJson.optJSONArray("category");
                    for (int i = 0; i < array_json.length(); i++) {
                        CATEGORY category = CATEGORY.fromJson(array_json.optJSONObject(i));
                        category.save();
                    }
                    ((ICategoryDelegate) getDelegate()).onGetCategorySuccess();
                } else {
                    ((ICategoryDelegate) getDelegate()).onGetCategoryFailed(responseStatus.msg, responseStatus.ret);
                }

            }

        };
        beeCallback.url(url).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(beeCallback);
    }


    @Override
    public List<CATEGORY> loadCategoryList() {
        // Reads only the local table and makes no network call.
        return new Select().from(CATEGORY.class).execute();
    }
}
