/*
 * Receives the Alipay payment info string, or a failure code and message.
 */
package com.lorrevel.xiaomei.model.pay;

public interface IGetAliPayInfoDelegate {

	void onGetAliPayInfoSuccess(String info);
	
	void onGetAliPayInfoFailed(int ret,String msg);

}
