package com.lorrevel.xiaomei.utils.time;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    /**
     * Formats a time given in seconds (as the server sends it) with the pattern, e.g. "HH:mm".
     */
    public static String longToString(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(seconds * 1000L);
    }
}
