/*
 * Holds the current selection as plain in-memory fields for other code to set and read: a store, a
 * beautician's id, image URL and name, and a goods id. Nothing is validated or persisted; ints
 * start at 0 and references at null until set. setBeauticianImgUrl and getBeauticianImaUrl share
 * one field.
 */
package com.lorrevel.xiaomei.model.shoppingcart;

import com.lorrevel.xiaomei.protocol.STORE;

public class ShoppingCartModel implements IShoppingCartInterface {
	private STORE store;
	
	private int mBeauticianId;
	private String mBeauticianImaUrl;
	private String mBeauticianName;
	
	private int mGoodsId;

	@Override
	public STORE getStore() {
		return store;
	}

	@Override
	public void setStore(STORE store) {
		this.store = store;
	}

	@Override
	public void setBeauticianId(int beauticianId) {
		mBeauticianId = beauticianId;
	}

	@Override
	public int getBeauticianId() {
		return mBeauticianId;
	}

	@Override
	public void setBeauticianImgUrl(String beauticianImageUrl) {
		mBeauticianImaUrl = beauticianImageUrl;
	}

	@Override
	public String getBeauticianImaUrl() {
		return mBeauticianImaUrl;
	}

	@Override
	public void setBeauticianName(String beauticianName) {
		mBeauticianName = beauticianName;
	}

	@Override
	public String getBeauticianName() {
		return mBeauticianName;
	}

	@Override
	public void setGoodsId(int goods_id) {
		mGoodsId = goods_id;
	}

	@Override
	public int getGoodsId() {
		return mGoodsId;
	}
	
}
