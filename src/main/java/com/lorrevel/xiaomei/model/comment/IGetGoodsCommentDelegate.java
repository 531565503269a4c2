/*
 * Goods comment results: success passes the model's whole list, with every page loaded so far,
 * plus hasNext.
 */
package com.lorrevel.xiaomei.model.comment;

import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.lorrevel.xiaomei.protocol.COMMENT;

import java.util.List;

public interface IGetGoodsCommentDelegate extends BusinessResponse {

	void onGetCommentSucess(List<COMMENT> goodscomments, Boolean hasNext);
	
	void onGetCommentFailed(String msg, int retCode);
}
