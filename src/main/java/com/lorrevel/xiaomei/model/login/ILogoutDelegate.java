/*
 * Listener for logout results, reporting success or the server message with its return code.
 */
package com.lorrevel.xiaomei.model.login;

import com.belraria.framework.commonlogic.model.BusinessResponse;

public interface ILogoutDelegate extends BusinessResponse{

	void onLogoutSuccess();

	void onLogoutFailed(String msg, int ret);
}
