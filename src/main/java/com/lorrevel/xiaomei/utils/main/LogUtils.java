/*
 * Sends debug messages to the log, always under one shared tag.
 */
package com.lorrevel.xiaomei.utils.main;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xiaomei";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
