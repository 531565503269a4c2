/*
 * Listener for save results; on success it gets the address returned by the server, already stored
 * locally.
 */
package com.lorrevel.xiaomei.model.address;

import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.lorrevel.xiaomei.protocol.ADDRESS;

public interface ISaveAddressDelegate extends BusinessResponse{
	public void onSaveAddressSuccess(ADDRESS record);
	public void onSaveAddressFailed(String message,int code);

}
