/*
 * Contract for fetching one category's goods from the server and reading them back from local
 * storage.
 */
package com.lorrevel.xiaomei.model.Good;

import com.lorrevel.xiaomei.protocol.GOODS;

import java.util.List;

public interface IGoodInterface {
	/**
	 * 获取物品列表
	 */
	public void requestGoodList(IGoodDelegate delegate,int cat_id);
	
	/**
	 * 本地拿物品列表
	 *@return List<GOODS>
	 */
	public List<GOODS> loadGoodList(int cat_id);
}
