// Stand-in for Tencent XG push (not served by any registry): result of an asynchronous push operation.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
