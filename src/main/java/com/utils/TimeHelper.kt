/*
 * Formats a Unix timestamp given as a decimal string of seconds into one of four date or time
 * patterns. Each call creates a new SimpleDateFormat, which uses the default time zone and locale.
 */
package com.utils

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date

object TimeHelper {
    /**
     * 时间戳转时间
     */
    @SuppressLint("SimpleDateFormat")
    fun timeHMS(time: String): String? {
        val sdr = SimpleDateFormat("HH:mm:ss")
        // toInt throws NumberFormatException for non-numeric text or values beyond Int range.
        val i = time.toInt()
        // Multiplying by 1000L makes the product a Long, so it cannot overflow Int. For example,
        // "3600" becomes 3,600,000 ms, which shows as 01:00:00 in a UTC zone.
        return sdr.format(Date(i * 1000L))
    }

    /**
     * 时间戳转时间
     */
    @SuppressLint("SimpleDateFormat")
    fun timeYMD(time: String): String? {
        val sdr = SimpleDateFormat("yyyy-MM-dd")
        val i = time.toInt()
        return sdr.format(Date(i * 1000L))
    }

    /**
     *时间戳转换为年月日中文模式
     */
    @SuppressLint("SimpleDateFormat")
    fun timeYMDs(time: String): String? {
        // The Chinese year, month and day characters are literal text in the pattern, so they
        // appear in the output as written.
        val sdr = SimpleDateFormat("yyyy年MM月dd日")
        val i = time.toInt()
        return sdr.format(Date(i * 1000L))
    }

    /**
     * 时间戳转时间
     */
    @SuppressLint("SimpleDateFormat")
    fun timeYMDHMS(time: String): String? {
        val sdr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val i = time.toInt()
        return sdr.format(Date(i * 1000L))
    }
}
