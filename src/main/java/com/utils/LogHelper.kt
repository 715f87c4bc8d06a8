package com.utils

import android.util.Log

object LogHelper {
    /**
     * 打印信息日志
     */
    fun i(tag: String, msg: String) {
        // The message is logged at INFO level under the given tag, with no filtering.
        Log.i(tag, msg)
    }
}
