package com.lorrevel.xiaomei.utils.time;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    /**
     * Formats a time in milliseconds with the pattern, e.g. "HH:mm".
     */
    public static String longToString(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(ms);
    }
}
