/*
 * Receives the default address fetched by getAddressDefault, or the failure message and code.
 */
package com.lorrevel.xiaomei.model.address;

import com.lorrevel.xiaomei.protocol.ADDRESS;

public interface IAddressDefaultDelegate {
	
	public void onGetDefaultAddressSuccess(ADDRESS record);
	
	public void onGetDefaultAddressFailed(String message,int code);
}
