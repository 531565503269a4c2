package com.lorrevel.xiaomei.utils.time;

import com.lorrevel.BeeFramework.Utils.DateUtil;

public class TimeUtil {

    /**
     * Formats a time in milliseconds with the pattern, e.g. "HH:mm".
     */
    public static String longToString(long ms, String pattern) {
        return DateUtil.getDateString(ms, pattern);
    }
}
