/*
 * Callbacks telling a caller whether the goods list request succeeded or failed.
 */
package com.lorrevel.xiaomei.model.Good;

/**
 * 获取物品列表代理
 */
public interface IGoodDelegate {
	public void onGetGoodSuccess();
	public void onGetGoodFailed(String message,int code);

}
