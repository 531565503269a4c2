// Stand-in for Tencent XG push (not served by any registry): registration always succeeds with XGPushConfig.getToken's token.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class XGPushManager {
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Posts onSuccess(token, 0) on the main looper. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final String token = XGPushConfig.getToken(context);
        if (XGPushConfig.debug) {
            Log.d("XGPushManager", "registered, token " + token);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }
}
