/*
 * Receives a parsed WeChat pay request, or a failure code and message.
 */
package com.lorrevel.xiaomei.model.pay;

import com.lorrevel.xiaomei.protocol.WEIXINREQ;

public interface IGetWXPayInfoDelegate {

	void onGetWXPayInfoSuccess(WEIXINREQ req);
	
	void onGetWXPayInfoFailed(int ret,String msg);

}
