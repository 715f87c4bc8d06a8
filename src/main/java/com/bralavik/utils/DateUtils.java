package com.bralavik.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats a time in epoch seconds, e.g. "1700000000", as "yyyy-MM-dd HH:mm".
     */
    public static String timedate(String created) {
        long seconds = Long.parseLong(created.trim());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
