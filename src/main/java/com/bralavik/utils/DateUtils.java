package com.bralavik.utils;

import com.utils.TimeHelper;

public class DateUtils {

    /**
     * Formats a time in epoch seconds, e.g. "1700000000", as "yyyy-MM-dd HH:mm:ss".
     */
    public static String timedate(String created) {
        // All formatting is done by TimeHelper; this only passes the string through.
        return TimeHelper.INSTANCE.timeYMDHMS(created);
    }
}
