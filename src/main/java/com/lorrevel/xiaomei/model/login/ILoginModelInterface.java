/*
 * Contract for the user session: logging in with a mobile number and code, logging out, uploading
 * the push token, and reading login state.
 */
package com.lorrevel.xiaomei.model.login;

import com.belraria.framework.commonlogic.model.MultiDelegateModelInterface;

public interface ILoginModelInterface extends MultiDelegateModelInterface {

	void logOut();

	public void login(String mobile, String verifycode);

	void uploadPushToken();

	/*
	 * 判断是否登录；getUid 在未登录时返回 0
	 */
	boolean isLogined();

	int getUid();

}
