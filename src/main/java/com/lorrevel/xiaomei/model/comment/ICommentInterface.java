package com.lorrevel.xiaomei.model.comment;

import com.belraria.framework.commonlogic.model.MultiDelegateModelInterface;
import com.lorrevel.xiaomei.protocol.COMMENT;

import java.util.List;

/**
 * Goods and beautician comments each keep their own list, holding every page loaded. The load
 * methods ignore their id argument.
 */
public interface ICommentInterface extends MultiDelegateModelInterface {
	
	/**
	 * @brief 添加评论
	 * @return none
	 */
	void addComment(int rating, String content, long order_id);
	
	/**
	 * @brief 刷新商品评论列表
	 */
	void refreshGoodsComment(IGetGoodsCommentDelegate delegate, long goodsid);
	
	/**
	 * @brief 获取更多商品评论列表 
	 */
	void getMoreGoodsComment(IGetGoodsCommentDelegate delegate, long goodsid);
	
	/**
	 * @brief 加载商品评论列表 
	 */
	List<COMMENT> loadGoodsCommentList(long goodsid);
	
	/**
	 * @brief 刷新美容师评论列表
	 */
	void refreshBeauticianComment(IGetBeauticianCommentDelegate delegate, int tuid);
	
	/**
	 * @brief 获取更多美容师评论列表 
	 */
	void getMoreBeauticianComment(IGetBeauticianCommentDelegate delegate, int tuid);
	
	/**
	 * @brief 加载美容师评论列表 
	 */
	List<COMMENT> loadBeauticianCommentList(int tuid);

}
