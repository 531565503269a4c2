// Stand-in for the Baidu map SDK (not served by any registry): nothing needs initialising.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
