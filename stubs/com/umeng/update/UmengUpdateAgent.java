// Stand-in for Umeng update (not served by any registry): no update server is reachable, so every check answers "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static UmengUpdateListener listener;

    /** There is never an update to pop up, so the setting changes nothing. */
    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Posts onUpdateReturned(1, null) on the main looper to the listener set at call time. */
    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onUpdateReturned(1, null);
                }
            });
        }
    }

    /** update() never offers an update, so there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
