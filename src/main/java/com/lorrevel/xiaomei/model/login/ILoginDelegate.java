/*
 * Listener for login results: the parsed user on success, or a server message and return code on
 * failure.
 */
package com.lorrevel.xiaomei.model.login;

import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.lorrevel.xiaomei.protocol.USER;

public interface ILoginDelegate extends BusinessResponse {

	void onLoginSuccess(USER user);

	void onLoginFailed(String msg, int ret);

}
