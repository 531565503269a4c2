// Stand-in for the Baidu navi SDK (not served by any registry): logging, delegated to android.util.Log.
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
