/*
 * Receives the invite code string, or the failure message and code.
 */
package com.lorrevel.xiaomei.model.coupon;

public interface IInviteCodeDelegate {

	void onInviteCodeSucess(String code);

	void onInviteCodeFailed(String msg, int retCode);
}
