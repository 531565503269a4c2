// Stand-in for Tencent XG push (not served by any registry): the device token is derived from the device id and package name.
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class XGPushConfig {
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    /** 40 hex digits: SHA-1 of the device's ANDROID_ID and the package name, the same on every call. */
    public static String getToken(Context context) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + ":" + context.getPackageName();
        try {
            StringBuilder token = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"))) {
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
