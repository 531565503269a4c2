/*
 * Fetches image records sized to the device screen, replaces the locally stored APIIMG rows with
 * them, starts loading each image through ImageLoader, and passes the list to the delegate.
 * refreshApiImg sends the request. Its callback runs the inherited callback first and then
 * branches on responseStatus and reads dataJson. loadApiImgList returns whatever the last
 * successful refresh saved.
 */
package com.lorrevel.xiaomei.model.apiImg;

import android.util.DisplayMetrics;

import com.belraria.framework.ApplicationHolder;
import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.APIIMG;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiImgModel extends BaseModel implements IApiImgInterface {
    @Override
    public void refreshApiImg(IApiImgDelegate delegate) {
        // The query carries the screen size in pixels, so a 1080x1920 display requests
        // "?w=1080&h=1920".
        DisplayMetrics dm = ApplicationHolder.getmApplication().getResources().getDisplayMetrics();
        String url = ProtocolConst.APIIMG + "?w=" + dm.widthPixels + "&h=" + dm.heightPixels;
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                ApiImgModel.this.callback(url, jo, status, getDelegate());
                if (ApiImgModel.this.responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    // Every stored row is deleted before the new ones are saved, so the table
                    // holds only this response. A missing or empty "images" array leaves the table
                    // empty.
                    new Delete().from(APIIMG.class).execute();
                    List<APIIMG> apiimgs = new ArrayList<APIIMG>();
                    JSONArray images = ApiImgModel.this.dataJson.optJSONArray("images");
                    if (images != null) {
                        for (int i = 0; i < images.length(); i++) {
                            APIIMG apiimg = APIIMG.fromJson(images.optJSONObject(i));
                            apiimgs.add(apiimg);
                            apiimg.save();
                            // No listener is passed, so nothing here uses the loaded bitmap.
                            ImageLoader.getInstance().loadImage(apiimg.img, null);
                        }
                    }
                    // The delegate can be null, so both outcome branches check it before calling.
                    IApiImgDelegate apiImgDelegate = (IApiImgDelegate) getDelegate();
                    if (apiImgDelegate != null) {
                        apiImgDelegate.onGetIApiImgSucess(apiimgs);
                    }
                } else {
                    IApiImgDelegate apiImgDelegate = (IApiImgDelegate) getDelegate();
                    if (apiImgDelegate != null) {
                        apiImgDelegate.onGetIApiImgFailed(ApiImgModel.this.responseStatus.msg, ApiImgModel.this.responseStatus.ret);
                    }
                }
            }
        };
        // The delegate is attached here, and getDelegate() inside the callback returns it.
        beeCallback.url(url).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(beeCallback);

    }

    @Override
    public List<APIIMG> loadApiImgList() {
        return new Select().from(APIIMG.class).execute();
    }
}
