/*
 * Requests WeChat or Alipay payment info by order id through a delegate, with a pre-sale flag.
 */
package com.lorrevel.xiaomei.model.pay;

public interface IPayModelInterface {
	void requestWXPayInfo(long order_id,IGetWXPayInfoDelegate delegate);
	
	void requestAliPayInfo(long order_id,IGetAliPayInfoDelegate delegate);
	
	void setIsPerSale(boolean isPerSale);
}
