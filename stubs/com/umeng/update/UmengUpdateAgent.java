// Stand-in for Umeng update (not served by any registry): no update server is reachable, so the newest
// version is named by the system property xiaomei.update.version (none by default). A check answers
// status 0 with that version when it is newer than the app's versionName, else "no update" (status 1).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static UmengUpdateListener listener;
    private static boolean autoPopup = true;

    /** With auto popup on, update() shows the dialog for a newer version itself. */
    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Posts the check's result on the main looper to the listener set at call time. */
    public static void update(final Context context) {
        final UmengUpdateListener l = listener;
        final boolean popup = autoPopup;
        String offered = System.getProperty("xiaomei.update.version"), current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            current = "0";
        }
        final UpdateResponse response = offered != null && isNewer(offered, current) ? new UpdateResponse(offered) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response != null && popup) {
                    showUpdateDialog(context, response);
                }
                if (l != null) {
                    l.onUpdateReturned(response == null ? 1 : 0, response);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本：" + response.version)
                .setPositiveButton("确定", null).show();
    }

    /** Compares dotted versions number by number; a missing number counts as 0. */
    private static boolean isNewer(String offered, String current) {
        String[] a = offered.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0, y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
