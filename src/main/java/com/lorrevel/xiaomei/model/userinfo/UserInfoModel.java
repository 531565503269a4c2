/*
 * Fetches and updates the user's profile on the server and reads a stored copy locally. Each
 * network handler first passes the reply to the model's callback, then reads responseStatus and
 * dataJson. It parses a USER, saves it to preferences when its mobile is non-empty, and reports to
 * the delegate. loadUserInfo makes no request: it rebuilds the user from the "User" preferences,
 * or falls back to the database when no uid is stored.
 */
package com.lorrevel.xiaomei.model.userinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belraria.framework.ApplicationHolder;
import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.USER;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModel extends BaseModel implements IUserInfoModelInterface {


    @Override
    public void requestUserInfo(IUserInfoModelDelegate delegate) {
        String url = ProtocolConst.USERINFO;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                UserInfoModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus != null && responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    try {
                        // The profile sits under user_info inside the data object, unlike
                        // updateUserInfo, which parses the whole reply.
                        USER user = USER.fromJson(UserInfoModel.this.dataJson.optJSONObject("user_info"));
                        // A user with an empty mobile is still passed to the delegate but is not
                        // saved to preferences.
                        if (user != null && !TextUtils.isEmpty(user.mobile)) {
                            user.saveToPreferences();
                        }
                        ((IUserInfoModelDelegate) getDelegate()).onGetUserInfoSuccess(user);
                    } catch (JSONException e) {
                        // The status here was success, so the delegate gets an empty message
                        // together with the success code.
                        e.printStackTrace();
                        ((IUserInfoModelDelegate) getDelegate()).onGetUserInfoFaild("", responseStatus.ret);
                    }


                } else {
                    ((IUserInfoModelDelegate) getDelegate()).onGetUserInfoFaild(responseStatus.msg, responseStatus.ret);
                }
            }
        };
        // No params are set on this callback.
        cb.url(url).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(cb);
    }

    @Override
    public void updateUserInfo(HashMap<String, Object> params, IUserInfoModelDelegate delegate) {
        String url = ProtocolConst.UPDATEUSER;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                UserInfoModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus != null && responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    try {
                        // Parses the whole response object rather than its data field.
                        USER user = USER.fromJson(jo);
                        if (user != null && !TextUtils.isEmpty(user.mobile)) {
                            user.saveToPreferences();
                        }
                        // Delegate calls here are guarded against null, so an update may be sent
                        // without a listener.
                        if (getDelegate() != null) {
                            ((IUserInfoModelDelegate) getDelegate()).onUpdateUserInfoSuccess(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (getDelegate() != null) {
                            ((IUserInfoModelDelegate) getDelegate()).onUpdateUserInfoFailed("", responseStatus.ret);
                        }
                    }
                } else {
                    if (getDelegate() != null) {
                        ((IUserInfoModelDelegate) getDelegate()).onUpdateUserInfoFailed(responseStatus.msg, responseStatus.ret);
                    }

                }
            }
        };
        // Sends the caller's map as parameters with method code 1, where the reads in this file
        // use 0.
        cb.url(url).type(JSONObject.class).params(params).method(1).delegate(delegate);
        aq.ajax(cb);
    }

    @Override
    public USER loadUserInfo() {
        SharedPreferences shared = ApplicationHolder.getmApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
        USER user = new USER();
        // -1 marks no user in preferences; a stored uid of -1 would also take the database path.
        int uid = shared.getInt("uid", -1);
        USER result;
        // 偏好中没有用户时从数据库读取
        if (uid == -1) {
            // Queries the USER table with no condition and returns its single result.
            result = new Select().from(USER.class).executeSingle();
        } else {
            user.uid = uid;
            // Missing string keys default to empty strings rather than null.
            user.mobile = shared.getString("mobile", "");
            user.nickname = shared.getString("nickname", "");
            user.username = shared.getString("username", "");
            user.avatar = shared.getString("avatar", "");
            result = user;
        }
        return result;
    }

}
