/*
 * Requests beautician lists, search results, beautician details and goods details, saves most
 * results through the ORM, and then notifies the matching delegate. The load methods read those
 * saved rows back, so callers load after the success callback. The paged list keeps its filters
 * and current page in fields shared between refreshBeauty, getMoreBeauty and the callback. Each
 * callback runs the inherited callback first, then branches on responseStatus.ret and reads
 * dataJson.
 */
package com.lorrevel.xiaomei.model.beauty;

import android.net.Uri;

import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.protocol.GOODSKEY;
import com.lorrevel.xiaomei.protocol.GOODSSTEP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyModel extends BaseModel implements IBeautyInterface {
    /**
     * The page size is sent as "ps" and is also the threshold that decides whether more pages
     * exist.
     */
    private final static int pagesize = 20;
    /**
     * The page number starts at 1. It is raised before a request, stepped back on failure, and
     * never drops below 1.
     */
    private int pageindex = 1;
    /**
     * The filters from the last refreshBeauty are kept here, so getMoreBeauty asks for the next
     * page with the same filters.
     */
    private String goods_id = "";
    private String begin_time = "";
    private String nickname = "";

    public boolean hasNext = true;

    /**
     * Resetting to page 1 makes the callback wipe the stored list on success, so the new results
     * replace the old ones rather than being appended.
     */
    public void refreshBeauty(IBeautyDelegate delegate, String goods_id, String begin_time, String nickname) {
        this.pageindex = 1;
        this.goods_id = goods_id;
        this.begin_time = begin_time;
        this.nickname = nickname;
        getBeauty(delegate);
    }


    /**
     * Reuses the filters that the last refreshBeauty stored.
     */
    public void getMoreBeauty(IBeautyDelegate delegate) {
        // The page advances before the request is sent; a failed request steps it back.
        pageindex++;
        getBeauty(delegate);
    }

    /**
     * Shared by refresh and load-more; the page number is read when the params are built and again
     * when the response arrives.
     */
    private void getBeauty(IBeautyDelegate delegate) {
        String url = ProtocolConst.BEAUTY;
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                BeautyModel.this.callback(url, jo, status, getDelegate());
                if (BeautyModel.this.responseStatus.ret == NetworkErrorConst.ResponseSucceed) {

                    // Only a successful first page clears the table, so a failed refresh keeps the
                    // old list and later pages append to it.
                    if (BeautyModel.this.pageindex == 1) {
                        new Delete().from(BEAUTICIAN.class).execute();
                    }

                    JSONArray record_array_json = BeautyModel.this.dataJson.optJSONArray("beautician_list");
                    // A missing "beautician_list" array saves nothing but still reports success.
                    for (int i = 0; record_array_json != null && i < record_array_json.length(); i++) {
                        BEAUTICIAN record = BEAUTICIAN.fromJson(record_array_json.optJSONObject(i));
                        record.save();
                    }
                    ((IBeautyDelegate) getDelegate()).onGetBeautySucess(isHasNext());
                } else {
                    // A failure undoes the increment from getMoreBeauty: a failed page 3 returns
                    // to 2, and a failed page 1 stays at 1.
                    BeautyModel.this.pageindex = Math.max(1, BeautyModel.this.pageindex - 1);
                    ((IBeautyDelegate) getDelegate()).onGetBeautyFailed(BeautyModel.this.responseStatus.msg, BeautyModel.this.responseStatus.ret);
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("p", String.valueOf(pageindex));
        params.put("ps", String.valueOf(pagesize));
        // Every occurrence of 市 is removed from the selected city's name. These lines expect
        // loadSelectedAddress to return an address.
        params.put("city", LogicService.getAddressModel().loadSelectedAddress().city.replace("市", ""));
        ADDRESS address = LogicService.getAddressModel().loadSelectedAddress();
        params.put("jingdu", String.valueOf(address.jingdu));
        params.put("weidu", String.valueOf(address.weidu));
        params.put("goods_id", goods_id);
        params.put("begin_time", begin_time);
        params.put("nickname", nickname);
        // Casts in the callback assume this delegate is an IBeautyDelegate.
        beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(beeCallback);
    }

    public void searchBeauty(IBeautyDelegate delegate, String keyword) {
        // Uri.encode escapes spaces, reserved and non-ASCII characters in the keyword so the query
        // string stays valid.
        String url = ProtocolConst.SEARCH + "?keyword=" + Uri.encode(keyword);
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                BeautyModel.this.callback(url, jo, status, getDelegate());
                if (BeautyModel.this.responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    // Search results are not saved; they go straight to the delegate.
                    List<BEAUTICIAN> beauticians = new ArrayList<BEAUTICIAN>();
                    JSONArray record_array_json = BeautyModel.this.dataJson.optJSONArray("beautician");
                    if (record_array_json != null) {
                        for (int i = 0; i < record_array_json.length(); i++) {
                            BEAUTICIAN beauty = BEAUTICIAN.fromJson(record_array_json.optJSONObject(i));
                            beauticians.add(beauty);
                        }
                    }
                    ((IBeautyDelegate) getDelegate()).onGetSearchBeautySucess(beauticians, beauticians.size() >= pagesize);
                } else {
                    ((IBeautyDelegate) getDelegate()).onGetBeautyFailed(BeautyModel.this.responseStatus.msg, BeautyModel.this.responseStatus.ret);
                }
            }
        };
        beeCallback.url(url).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(beeCallback);
    }

    public List<BEAUTICIAN> loadBeautyList() {
        return new Select().from(BEAUTICIAN.class).execute();
    }

    public void requestBeautyDetail(final int uid, IBeautyDetailDelegate delegate) {
        String url = ProtocolConst.BEAUTYDETAIL;
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                BeautyModel.this.callback(url, jo, status, getDelegate());
                if (BeautyModel.this.responseStatus.ret != NetworkErrorConst.ResponseSucceed) {
                    // Both the instanceof checks and the early return keep a null or foreign
                    // delegate from being called, and stop parsing on a failed response.
                    if(getDelegate() instanceof IBeautyDetailDelegate)
                    ((IBeautyDetailDelegate)getDelegate()).onGetBeautyDetailFailed(BeautyModel.this.responseStatus.msg,BeautyModel.this.responseStatus.ret);
                    return;
                }
                //beautician
                JSONObject beauticianjson = BeautyModel.this.dataJson.optJSONObject("beautician");
                // is_fav depends only on whether the response has a "favorite" object, not on its
                // content.
                BEAUTICIAN beautician = BEAUTICIAN.fromJson(beauticianjson);
                JSONObject favoriteObject = BeautyModel.this.dataJson.optJSONObject("favorite");
                if (favoriteObject != null) {
                    beautician.is_fav = true;
                } else {
                    beautician.is_fav = false;
                }

                beautician.save();
                //goods
                new Delete().from(GOODS.class).where("uid = ?", uid).execute();
                JSONArray good_listarrayjson = BeautyModel.this.dataJson.optJSONArray("goods_list");
                for (int i = 0; i < good_listarrayjson.length(); i++) {
                    try {
                        // getJSONObject throws for an element that is not an object. The failure
                        // is reported with code -1 and parsing stops, but goods saved before it
                        // stay stored.
                        GOODS record = GOODS.fromJson(good_listarrayjson.getJSONObject(i));
                        record.uid = beautician.uid;
                        record.save();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(getDelegate() instanceof IBeautyDetailDelegate)
                            ((IBeautyDetailDelegate)getDelegate()).onGetBeautyDetailFailed(BeautyModel.this.mContext.getResources().getString(R.string.data_format_failed),-1);
                        return;
                    }
                }
                if(getDelegate() instanceof IBeautyDetailDelegate)
                    ((IBeautyDetailDelegate)getDelegate()).onGetBeautyDetailSuccess();
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(beeCallback);
    }

    public BEAUTICIAN loadBeautyDetail(int uid) {
        return new Select().from(BEAUTICIAN.class).where("uid = ?", uid).executeSingle();
    }

    public List<GOODS> loadBeautyGoods(int uid) {
        return new Select().from(GOODS.class).where("uid = ?", uid).execute();
    }

    /**
     * beautyuid is written onto the goods row, so loadBeautyGoods for that beautician can find it.
     */
    public void requestGoodsDetail(int goodsid, final int beautyuid, IGoodsDetailDelegate delegate) {
        String url = ProtocolConst.GOODSDETAIL;
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                BeautyModel.this.callback(url, jo, status, getDelegate());
                if (BeautyModel.this.responseStatus.ret != NetworkErrorConst.ResponseSucceed) {
                    ((IGoodsDetailDelegate) getDelegate()).onGetGoodsDetailFailed(BeautyModel.this.responseStatus.msg,BeautyModel.this.responseStatus.ret);
                    return;
                }
                //goods
                JSONObject goodsjson = BeautyModel.this.dataJson.optJSONObject("goods");
                GOODS goods = GOODS.fromJson(goodsjson);
                // These fields come from the top level of the response; optString gives an empty
                // value when a key is absent.
                goods.global_goods_discount_desc = BeautyModel.this.dataJson.optString("global_goods_discount_desc");
                goods.global_goods_discount_href = BeautyModel.this.dataJson.optString("global_goods_discount_href");
                goods.uid = beautyuid;
                JSONArray goods_step_listarrayjson = BeautyModel.this.dataJson.optJSONArray("goods_step_list");
                for (int i = 0; i < goods_step_listarrayjson.length(); i++) {
                    try {
                        // Steps and keys are saved as they parse. A malformed element returns
                        // before goods.save, so the goods row is left as it was, while earlier
                        // steps or keys remain.
                        GOODSSTEP record = GOODSSTEP.fromJson(goods_step_listarrayjson.getJSONObject(i));
                        record.save();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(getDelegate() instanceof IGoodsDetailDelegate)
                            ((IGoodsDetailDelegate)getDelegate()).onGetGoodsDetailFailed(BeautyModel.this.mContext.getResources().getString(R.string.data_format_failed),-1);
                        return;
                    }
                }

                JSONArray goods_key_listarrayjson = BeautyModel.this.dataJson.optJSONArray("goods_key_list");
                for (int i = 0; i < goods_key_listarrayjson.length(); i++) {
                    try {
                        GOODSKEY record = GOODSKEY.fromJson(goods_key_listarrayjson.getJSONObject(i));
                        record.save();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(getDelegate() instanceof IGoodsDetailDelegate)
                            ((IGoodsDetailDelegate)getDelegate()).onGetGoodsDetailFailed(BeautyModel.this.mContext.getResources().getString(R.string.data_format_failed),-1);
                        return;
                    }
                }

                JSONObject favoriteObject = BeautyModel.this.dataJson.optJSONObject("favorite");
                if (favoriteObject != null) {
                    goods.is_fav = true;
                } else {
                    goods.is_fav = false;
                }

                // The goods row is saved last, only after all its steps and keys parsed.
                goods.save();

                ((IGoodsDetailDelegate) getDelegate()).onGetGoodsDetailSuccess();
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goods_id", String.valueOf(goodsid));
        beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(beeCallback);
    }

    /**
     * Reads the row by goods_id; executeSingle returns one match.
     */
    public GOODS loadGoodsDetail(int goodsid) {
        return new Select().from(GOODS.class).where("goods_id = ?", goodsid).executeSingle();
    }


    public List<GOODSSTEP> loadGoodsStep(int goodsid) {
        return new Select().from(GOODSSTEP.class).where("goods_id = ?", goodsid).execute();
    }

    public List<GOODSKEY> loadGoodsKey(int goodsid) {
        return new Select().from(GOODSKEY.class).where("goods_id = ?", goodsid).execute();
    }

    /**
     * Counts all stored beauticians against the pages requested so far. On page 2 with 20 per
     * page, 40 rows give true and 35 give false. This relies on page 1 clearing the table first.
     */
    private boolean isHasNext() {
        return loadBeautyList().size() >= pageindex * pagesize;
    }

}
