/*
 * Callbacks for fetching, updating and changing the password of the user profile; each failure
 * carries a message and a result code.
 */
package com.lorrevel.xiaomei.model.userinfo;

import com.lorrevel.xiaomei.protocol.USER;

public interface IUserInfoModelDelegate {

    void onGetUserInfoSuccess(USER user);

    void onGetUserInfoFaild(String msg, int ret);

    void onUpdateUserInfoSuccess(USER user);

    void onUpdateUserInfoFailed(String msg, int ret);

    void onChangePwSuccess();

    void onChangePwFailed(String msg, int ret);

}
