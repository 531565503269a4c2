/*
 * Receives the paged-list and search results of the beautician model. Failures of both arrive
 * through onGetBeautyFailed with the server message and code.
 */
package com.lorrevel.xiaomei.model.beauty;

import com.lorrevel.xiaomei.protocol.BEAUTICIAN;

import java.util.List;

public interface IBeautyDelegate {
    public void onGetBeautySucess(Boolean isHasNext);

    public void onGetSearchBeautySucess(List<BEAUTICIAN> list, Boolean isHasNext);

    public void onGetBeautyFailed(String msg, int errorcode);

}
