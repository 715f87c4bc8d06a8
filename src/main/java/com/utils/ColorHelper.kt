package com.utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ColorHelper {
    /**
     * 获取颜色值
     */
    fun getColor(context: Context, @ColorRes id: Int): Int {
        // The color is resolved with the context's theme on API 23 and higher.
        return ContextCompat.getColor(context, id)
    }
}
