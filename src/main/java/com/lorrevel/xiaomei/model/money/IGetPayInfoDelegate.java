/*
 * Callbacks for a pay-info request: result strings, or message and code.
 */
package com.lorrevel.xiaomei.model.money;

public interface IGetPayInfoDelegate {

	public void onGetPayInfoSuccess(String info, String pay_method);
	public void onGetPayInfoFailed(String message, int ret);
}
