// Stand-in for the WeChat Open SDK (not served by any registry): a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** False when a field WeChat needs is missing; sendReq then refuses the request. */
    public abstract boolean checkArgs();
}
