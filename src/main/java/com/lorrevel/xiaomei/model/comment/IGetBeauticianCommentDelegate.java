/*
 * Beautician comment results: success gives only hasNext, and the list is read through the model.
 */
package com.lorrevel.xiaomei.model.comment;

import com.belraria.framework.commonlogic.model.BusinessResponse;

public interface IGetBeauticianCommentDelegate extends BusinessResponse {

	void onGetCommentSucess(Boolean hasNext);
	
	void onGetCommentFailed(String msg, int retCode);
}
