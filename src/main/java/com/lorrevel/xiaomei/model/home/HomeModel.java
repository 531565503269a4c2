/*
 * Fetches home-page banner and button entries over HTTP and caches them in a local BANNER table.
 * Each row is tagged with its kind so that loadBanner can read either group back.
 * requestHomeBanner sends the request through AQuery. Its callback lets the base model parse the
 * reply into responseStatus and dataJson, replaces the cached rows on success, and then notifies
 * the delegate. loadBanner only reads the table, so it returns what the last successful request
 * stored.
 */
package com.lorrevel.xiaomei.model.home;

import com.belraria.framework.ApplicationHolder;
import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.AQuery;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.BANNER;
import com.lorrevel.xiaomei.utils.main.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel extends BaseModel implements IHomeInterface {

    @Override
    public void requestHomeBanner(final IHomeDelegate delegate) {
        String url = ProtocolConst.HOME;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // Must run first: the base callback fills responseStatus and dataJson, and every
                // check below reads them.
                HomeModel.this.callback(url, jo, status, getDelegate());
                LogUtils.d("jo==" + jo);
                try {
                    if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                        LogUtils.d("homeJobject==" + jo);
                        // Read before the delete so the later button loop can use it; optJSONArray
                        // gives null when the key is absent, which the isNull check below guards
                        // against.
                        JSONArray buttonArrat = dataJson.optJSONArray("button");
                        // Deletes every cached row before inserting, so a successful reply
                        // replaces the cache rather than adding to it. If both keys are absent,
                        // the table is left empty.
                        new Delete().from(BANNER.class).execute();
                        if(!dataJson.isNull("banner")){
                            JSONArray bannerArray = dataJson.optJSONArray("banner");
                            // An entry that throws JSONException is skipped, and the loop goes on
                            // with the next index.
                            for (int i = 0; i < bannerArray.length(); i++) {
                                try {
                                    BANNER banner = BANNER.fromJson(bannerArray.getJSONObject(i));
                                    LogUtils.d("banner::" + banner);
                                    // The type tag is the column loadBanner filters on, so it is
                                    // set before save.
                                    banner.type = "banner";
                                    banner.save();
                                } catch (JSONException e) {

                                }
                            }
                        }
                        if (!dataJson.isNull("button")) {
                            for (int i = 0; i < buttonArrat.length(); i++) {
                                try {
                                    BANNER button = BANNER.fromJson(buttonArrat.getJSONObject(i));
                                    button.type = "button";
                                    LogUtils.d("button::" + button);
                                    button.save();
                                } catch (JSONException e) {

                                }
                            }
                        }
                        // The delegate is notified only after all rows are written, so a
                        // loadBanner call made from getBannerSuccess sees the new data.
                        if (delegate != null) {
                            delegate.getBannerSuccess();
                        }

                    } else {
                        if (delegate != null) {
                            delegate.getBannerFailed(responseStatus.msg, responseStatus.ret);
                        }
                    }
                } catch (Exception e) {
                    // Any other exception thrown while handling the reply is printed, and no
                    // delegate method is called.
                    e.printStackTrace();
                }
            }
        };

        AQuery aQuery = new AQuery(ApplicationHolder.getmApplication());
        // method(0) is AQuery's GET constant.
        cb.url(url).type(JSONObject.class).method(0).delegate(delegate);
        aQuery.ajax(cb);
    }

    @Override
    public List<BANNER> loadBanner(String type) {
        // Returns the rows whose type column equals the argument, for example "banner" or "button"
        // as tagged in requestHomeBanner.
        return new Select().from(BANNER.class).where("type = ?",type).execute();
    }
}
