/*
 * Receives the outcome of a home banner request: success, or the server message with its return
 * code.
 */
package com.lorrevel.xiaomei.model.home;

public interface IHomeDelegate {
    void getBannerSuccess();

    void getBannerFailed(String msg,int ret);
}
