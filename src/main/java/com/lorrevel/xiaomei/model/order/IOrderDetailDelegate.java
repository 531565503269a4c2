/*
 * Callbacks for loading one order's detail and for cancelling an order.
 */
package com.lorrevel.xiaomei.model.order;

public interface IOrderDetailDelegate {

    void onOrderDetailSucess(long order_id);

    void onOrderDetailFailed(String message, int ret);

    void onCancelOrderSucess();

    void onCancelOrderFailed(String message, int ret);
}
