/*
 * Receives the outcome of refreshApiImg: the saved image list on success, or the server message
 * and code on failure.
 */
package com.lorrevel.xiaomei.model.apiImg;

import com.lorrevel.xiaomei.protocol.APIIMG;

import java.util.List;

public interface IApiImgDelegate {
    public void onGetIApiImgSucess(List<APIIMG> list);

    public void onGetIApiImgFailed(String msg, int errorcode);
}
