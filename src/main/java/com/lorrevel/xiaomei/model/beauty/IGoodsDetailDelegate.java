/*
 * Told when a goods item and its steps and keys have been stored, or why it failed.
 */
package com.lorrevel.xiaomei.model.beauty;

public interface IGoodsDetailDelegate {
    public void onGetGoodsDetailSuccess();

    public void onGetGoodsDetailFailed(String msg, int errorcode);
}
