/*
 * Listener for delete results; AddressModel casts every registered listener to it when a delete
 * response arrives.
 */
package com.lorrevel.xiaomei.model.address;

import com.belraria.framework.commonlogic.model.BusinessResponse;

public interface IDeleteAddressDelegate extends BusinessResponse{
	public void onDeleteAddressSuccess();
	public void onDeleteAddressFailed(String message,int code);
}
