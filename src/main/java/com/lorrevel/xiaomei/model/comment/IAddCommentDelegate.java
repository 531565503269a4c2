package com.lorrevel.xiaomei.model.comment;

import com.lorrevel.xiaomei.protocol.COMMENT;

/**
 * @brief 添加评论回调
 */
public interface IAddCommentDelegate {
	/**
	 * @brief 添加评论成功回调
	 *@param comment 添加成功的评论
	 * @return none
	 */
	void onAddCommentSuccess(COMMENT comment);
	
	/**
	 * @brief 添加评论失败回调函数
	 * @param msg 添加评论失败的错误信息
	 * @param retCode 添加评论失败的返回码
	 * @return none
	 */
	void onAddCommentFailed(String msg, int retCode);
}
