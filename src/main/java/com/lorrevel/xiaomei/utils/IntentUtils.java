/*
 * Starts an activity by its class with no extras, and asks for a result that comes back with
 * requestCode.
 */
package com.lorrevel.xiaomei.utils;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {

    public static void gotoActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }
}
