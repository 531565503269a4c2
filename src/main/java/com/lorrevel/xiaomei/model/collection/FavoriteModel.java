/*
 * Adds and removes favorites on the server and mirrors each result in the is_fav flag of the local
 * BEAUTICIAN or GOODS tables. The favorite lists are also paged from the server. A fav_type of 1
 * selects beauticians and any other value selects goods, and each type has its own page index.
 * refreshFavorite resets that index to 1, getMoreFavorite advances it, and requestCollectionList
 * sends it and stores the returned records flagged as favorites. The load methods read back all
 * flagged rows, and isHasNext compares their count with the pages requested so far.
 */
package com.lorrevel.xiaomei.model.collection;

import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.belraria.framework.orm.activeandroid.query.Update;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.utils.main.LogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteModel extends BaseModel implements IFavoriteInterface {
    /**
     * Sent as "ps" on every list request, and used as the page size by isHasNext.
     */
    private static final int pagesize = 20;

    /**
     * One-based page indexes, one per list type. Failed requests never move them below 1.
     */
    private int goodsfavoritepageindex = 1;
    private int beauticianfavoritepageindex = 1;

    @Override
    public void addFavorite(final int tuidgoodid, final int fav_type, IAddFavoriteDelegate delegate) {
        String url = ProtocolConst.ADDFAVORITE;

        BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                LogUtils.d("addFavorite" + jo);
                FavoriteModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    // Only 1 selects BEAUTICIAN, and any other value updates GOODS. An update
                    // touches only rows already stored, so an item that is not cached locally gets
                    // no flag.
                    if (fav_type == 1) {
                        new Update(BEAUTICIAN.class).set("is_fav = ?", 1).where("uid = ?", tuidgoodid).execute();
                    } else {
                        new Update(GOODS.class).set("is_fav = ?", 1).where("goods_id = ?", tuidgoodid).execute();
                    }
                    ((IAddFavoriteDelegate) getDelegate()).addFavoriteSuccess();
                } else {
                    ((IAddFavoriteDelegate) getDelegate()).addFavoriteFailed();
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();

        params.put("tid", String.valueOf(tuidgoodid));
        params.put("fav_type", String.valueOf(fav_type));

        callback.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(callback);
    }

    @Override
    public void removeFavorite(final int tuidgoodid, final int fav_type, IDeleteFavoriteDelegate delegate) {
        String url = ProtocolConst.DELETEFAVORITE;

        BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                FavoriteModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    if (fav_type == 1) {
                        new Update(BEAUTICIAN.class).set("is_fav = ?", 0).where("uid = ?", tuidgoodid).execute();
                    } else {
                        new Update(GOODS.class).set("is_fav = ?", 0).where("goods_id = ?", tuidgoodid).execute();
                    }
                    ((IDeleteFavoriteDelegate) getDelegate()).deleteFavoriteSuccess();
                } else {
                    ((IDeleteFavoriteDelegate) getDelegate()).deleteFavoriteError();
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();

        params.put("tid", String.valueOf(tuidgoodid));
        params.put("fav_type", String.valueOf(fav_type));

        callback.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(callback);
    }

    @Override
    public void refreshFavorite(int fav_type, IFavoriteListDelegate delegate) {
        // Resetting to page 1 also makes the response handler clear the old favorite rows for this
        // type.
        if (fav_type == 1) {
            beauticianfavoritepageindex = 1;
        } else {
            goodsfavoritepageindex = 1;
        }
        requestCollectionList(fav_type, delegate);
    }

    @Override
    public void getMoreFavorite(int fav_type, IFavoriteListDelegate delegate) {
        // The index moves forward before the request is built, so the request asks for the next
        // page; a failed request moves it back.
        if (fav_type == 1) {
            beauticianfavoritepageindex++;
        } else {
            goodsfavoritepageindex++;
        }
        requestCollectionList(fav_type, delegate);
    }

    @Override
    public void requestCollectionList(final int fav_type, IFavoriteListDelegate delegate) {
        String url = ProtocolConst.MYFAVORITE;

        BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                LogUtils.d(".............  " + jo);
                FavoriteModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {

                    if (fav_type == 1) {    //美容师
                        // Page 1 deletes only rows flagged as favorites, which drops items
                        // unfavorited elsewhere while keeping rows cached with is_fav 0. Later
                        // pages append to what is stored.
                        if (beauticianfavoritepageindex == 1) {
                            new Delete().from(BEAUTICIAN.class).where("is_fav = ?", 1).execute();
                        }
                        JSONArray record_array_json = dataJson.optJSONArray("favorite_list");
                        for (int i = 0; i < record_array_json.length(); i++) {
                            BEAUTICIAN record = BEAUTICIAN.fromJson(record_array_json.optJSONObject(i));
                            // The flag is forced to true so that the saved rows are returned by
                            // the load methods.
                            record.is_fav = true;
                            record.save();
                        }
                    } else {
                        if (goodsfavoritepageindex == 1) {
                            new Delete().from(GOODS.class).where("is_fav = ?", 1).execute();
                        }
                        JSONArray record_array_json = dataJson.optJSONArray("favorite_list");
                        for (int i = 0; i < record_array_json.length(); i++) {
                            GOODS record = GOODS.fromJson(record_array_json.optJSONObject(i));
                            record.is_fav = true;
                            record.save();
                        }
                    }
                    ((IFavoriteListDelegate) getDelegate()).getFavoriteSuccess(isHasNext(fav_type));
                } else {
                    if (fav_type == 1) {
                        // Failure undoes getMoreFavorite's step without going below 1. For
                        // example, index 3 becomes 2, while a failed refresh stays at 1.
                        beauticianfavoritepageindex = Math.max(1, beauticianfavoritepageindex - 1);
                    } else {
                        goodsfavoritepageindex = Math.max(1, goodsfavoritepageindex - 1);
                    }
                    ((IFavoriteListDelegate) getDelegate()).getFavoriteFailed();
                }
            }
        };
        HashMap<String, String> param = new HashMap<>();
        param.put("fav_type", String.valueOf(fav_type));
        // Picks the page index with the same fav_type test that the callback uses.
        if (fav_type == 1) {
            param.put("p", String.valueOf(beauticianfavoritepageindex));
        } else {
            param.put("p", String.valueOf(goodsfavoritepageindex));
        }
        param.put("ps", String.valueOf(pagesize));
        callback.url(url).params(param).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(callback);
    }

    @Override
    public List<BEAUTICIAN> loadBeauticianCollectionList() {
        return new Select().from(BEAUTICIAN.class).where("is_fav = ?", 1).execute();
    }

    @Override
    public List<GOODS> loadGoodsCollectionList() {
        return new Select().from(GOODS.class).where("is_fav = ?", 1).execute();
    }

    private boolean isHasNext(int fav_type) {
        if (fav_type == 1) {
            // True when the stored favorites number at least page × 20. On page 2, 40 rows gives
            // true and 35 gives false. Rows flagged by addFavorite count too.
            return loadBeauticianCollectionList().size() >= (beauticianfavoritepageindex * pagesize);
        } else {
            return loadGoodsCollectionList().size() >= (goodsfavoritepageindex * pagesize);
        }
    }
}
