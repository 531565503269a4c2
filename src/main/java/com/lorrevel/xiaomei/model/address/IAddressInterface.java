/*
 * Contract of the address model: the selected address, the default-address request, saving and
 * deleting addresses, and the paged address list stored locally.
 */
package com.lorrevel.xiaomei.model.address;

import com.belraria.framework.commonlogic.model.MultiDelegateModelInterface;
import com.lorrevel.xiaomei.protocol.ADDRESS;

import java.util.List;

public interface IAddressInterface extends MultiDelegateModelInterface{
	/** 获取当前选中地址 */
	public ADDRESS loadSelectedAddress();
	/** 保存当前选中地址 */
	public void saveSelectedAddress(ADDRESS selectedAddress);
	/**初始拿默认地址 */
	public void getAddressDefault(IAddressDefaultDelegate delegate);
	/**
	 * 保存常用地址<br/>
	 * @param address
	 * 地址全称
	 *
	 */
	public void saveAddress(int addressid,String name,String province,String city,String district,
			String address,String gate,double jingdu,double weidu,String mobile,boolean isDefault);
	
	/**
	 * Returns every stored address across all pages fetched so far.
	 */
	public List<ADDRESS> loadAddressList();
	
	public void delAddress(int addressid);
	
	public void refreshAddress(IGetAddressDelegate delegate);
	
	public void getMoreAddress(IGetAddressDelegate delegate);
	

}
