/*
 * Fetches a page of stores where a goods item can be experienced, caches them in the local STORE
 * table, and reads them back from it. getExperiStore sends page, size, location and goods
 * parameters. Its handler relies on this class's callback override to set responseStatus and
 * dataJson, then replaces the cache and tells the delegate whether another page may exist. preview
 * sends a store and goods pair with no delegate and only logs the reply. loadStore and
 * loadStoreById query the cache, so they see only what earlier successful responses saved.
 */
package com.lorrevel.xiaomei.model.store;

import com.belraria.framework.commonlogic.model.BaseMutilModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.commonlogic.protocol.STATUS;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.STORE;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.lorrevel.xiaomei.utils.map.LocationUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreModel extends BaseMutilModel implements IStoreInterface {
    private static final int pagesize = 20;
    /**
     * Stays 1 within this class, so every successful getExperiStore response clears the cache
     * before saving.
     */
    private int pageindex = 1;

    @Override
    public void getExperiStore(int good_id, String selected_time, IGetExperiStoreDelegate delegate) {
        String url = ProtocolConst.STORE;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                StoreModel.this.callback(url, jo, status, getDelegate());
                IGetExperiStoreDelegate gd = ((IGetExperiStoreDelegate) getDelegate());
                LogUtils.d("store=" + jo);
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    // 第一页时清空本地缓存的门店
                    if (pageindex == 1) {
                        // Deletes every cached STORE row, so afterward the table holds only this
                        // response's stores.
                        new Delete().from(STORE.class).execute();
                    }
                    LogUtils.d("store2=" + dataJson.toString());
                    JSONArray record_array_json = dataJson.optJSONArray("store_list");
                    for (int i = 0; i < record_array_json.length(); i++) {
                        JSONObject itemJson = record_array_json.optJSONObject(i);
                        STORE store = STORE.fromJson(itemJson);
                        // Each row is persisted so that loadStore and isHasNext can return and
                        // count it.
                        store.save();
                    }
                    if (null != gd) {
                        gd.getExperienceStoreSuccessful(isHasNext());
                    }
                } else {
                    if (null != gd) {
                        gd.getExperienceStoreFailed(responseStatus.msg);
                    }
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("p", String.valueOf(pageindex));
        params.put("ps", String.valueOf(pagesize));
        // Location comes from LocationUtil's static fields as they are when the request is built.
        params.put("jingdu", String.valueOf(LocationUtil.longitude));
        params.put("weidu", String.valueOf(LocationUtil.latitude));
        params.put("city", LocationUtil.locationcity);
        params.put("goods_id", String.valueOf(good_id));
        // String.valueOf turns a null selected_time into the text "null".
        params.put("begin_time", String.valueOf(selected_time));
        cb.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(cb);
    }

    private boolean isHasNext() {
        // Compares the count of all cached rows with page times size: with page 1 and size 20, 20
        // saved stores give true and 13 give false.
        return (loadStore().size() >= (pageindex) * pagesize);
    }

    @Override
    public void preview(long store_id, long goods_id) {
        String url = ProtocolConst.PV;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // Passes null as the context, since preview has no delegate to notify.
                StoreModel.this.callback(url, jo, status, null);
                LogUtils.d("===preview" + jo);
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("store_id", String.valueOf(store_id));
        params.put("goods_id", String.valueOf(goods_id));
        cb.url(url).params(params).type(JSONObject.class).method(0);
        aq.ajax(cb);

    }

    @Override
    public List<STORE> loadStore() {
        return new Select().from(STORE.class).execute();
    }

    @Override
    public STORE loadStoreById(long storeid) {
        return new Select().from(STORE.class).where("store_id = ?", storeid).executeSingle();
    }


    @Override
    public void callback(String url, JSONObject jo, AjaxStatus status, Object context) {
        try {
            responseStatus = STATUS.fromJson(jo);
            if (responseStatus.ret != NetworkErrorConst.ResponseSucceed) {
                String msg = jo.optString("msg");
            } else {
                dataJson = jo.optJSONObject("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.OnMessageResponse(url, jo, status);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
    }

}
