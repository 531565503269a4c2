/*
 * Receives each address page result; hasNext tells whether another page may be fetched.
 */
package com.lorrevel.xiaomei.model.address;

import com.belraria.framework.commonlogic.model.BusinessResponse;

public interface IGetAddressDelegate extends BusinessResponse{
	public void onGetAddressSucess(Boolean hasNext);
	public void onGetAddressFailed(String message,int code);
}
