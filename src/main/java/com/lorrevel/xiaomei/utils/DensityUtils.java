/*
 * Converts dp to pixels with the display density, cutting off any fraction: 5 dp at density 1.5
 * gives 7.
 */
package com.lorrevel.xiaomei.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtils {

    public static int dpToPx(int dp, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
