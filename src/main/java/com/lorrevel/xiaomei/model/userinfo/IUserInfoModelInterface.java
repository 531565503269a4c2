/*
 * Fetches or updates the user profile through a delegate, and loads the locally stored user.
 */
package com.lorrevel.xiaomei.model.userinfo;

import com.lorrevel.xiaomei.protocol.USER;

import java.util.HashMap;

public interface IUserInfoModelInterface {

    void requestUserInfo(IUserInfoModelDelegate delegate);

    void updateUserInfo(HashMap<String, Object> params, IUserInfoModelDelegate delegate);

    USER loadUserInfo();
}
