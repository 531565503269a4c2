/*
 * Callbacks for creating an order: the new order id on success, otherwise message and code.
 */
package com.lorrevel.xiaomei.model.order;

import com.belraria.framework.commonlogic.model.BusinessResponse;

public interface ICreateOrderDelegate extends BusinessResponse {
    void onCreateOrderSuccess(long order_id);
    void onCreateOrderFailed(String message, int ret);
}
