/*
 * Told when a beautician's detail and goods have been stored, or why the request failed.
 */
package com.lorrevel.xiaomei.model.beauty;

public interface IBeautyDetailDelegate {
    public void onGetBeautyDetailSuccess();

    public void onGetBeautyDetailFailed(String msg, int errorcode);
}
