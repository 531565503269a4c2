/*
 * A refresh runs asynchronously and reports to a delegate; loading reads the locally stored copy
 * without any request.
 */
package com.lorrevel.xiaomei.model.apiImg;

import com.lorrevel.xiaomei.protocol.APIIMG;

import java.util.List;

public interface IApiImgInterface {
    public void refreshApiImg(IApiImgDelegate delegate);

    public List<APIIMG> loadApiImgList();

}
