/*
 * Callbacks for an order list page; success carries only the hasNext flag.
 */
package com.lorrevel.xiaomei.model.order;

public interface IOrderDelegate {

	public void onGetOrderSucess(Boolean hasNext);

	public void onGetOrderFailed(String message, int ret);

}
