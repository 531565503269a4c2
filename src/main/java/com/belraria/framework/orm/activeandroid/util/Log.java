package com.belraria.framework.orm.activeandroid.util;

/** android.util.Log with a fixed tag when none is given; a null message is logged as "null". */
public final class Log {
    private static final String TAG = "ActiveAndroid";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
