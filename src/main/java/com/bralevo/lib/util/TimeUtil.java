package com.bralevo.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtil {

    /** 毫秒时间戳按给定格式输出 */
    public static String getTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
