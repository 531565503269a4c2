/*
 * Accessors for a selection: store, beautician id, image URL and name, and goods id; each setter
 * pairs with one getter.
 */
package com.lorrevel.xiaomei.model.shoppingcart;

import com.lorrevel.xiaomei.protocol.STORE;

public interface IShoppingCartInterface {

	void setStore(STORE store);
	
	STORE getStore();
	
	void setBeauticianId(int beauticianId);
	
	int getBeauticianId();
	
	void setBeauticianImgUrl(String beauticianImageUrl);
	
	String getBeauticianImaUrl();
	
	void setBeauticianName(String beauticianName);
	
	String getBeauticianName();
	
	void setGoodsId(int goods_id);
	
	int getGoodsId();
}
