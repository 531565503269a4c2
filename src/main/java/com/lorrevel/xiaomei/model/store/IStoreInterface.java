package com.lorrevel.xiaomei.model.store;

import com.lorrevel.xiaomei.protocol.STORE;

import java.util.List;

/**
 * Fetched stores go into the local STORE table; loadStore and loadStoreById read that table, not
 * the network.
 */
public interface IStoreInterface {

	/**
	 * 请求可体验的门店列表
	 * @param good_id 商品ID
	 * @param selected_time 选择的开始时间
	 * @param delegate 结果回调
	 */
	public void getExperiStore( int good_id, String selected_time, IGetExperiStoreDelegate delegate);
	
	/**
	 * 返回缓存中的门店数据
	 * @return
	 */
	public List<STORE> loadStore();
	
	/**
	 * 根据门店ID返回指定的门店数据
	 * @param storeid 门店的ID
	 * @return
	 */
	public STORE loadStoreById(long storeid);
	
	/**
	 * 门店浏览统计接口
	 * @param store_id 门店ID
	 * @param goods_id 商品ID
	 */
	public void preview(long store_id, long goods_id);
	
}
