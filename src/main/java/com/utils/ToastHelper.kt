package com.utils

import android.content.Context
import android.widget.Toast

object ToastHelper {
    /**
     * 短时提示；context 为空时不提示
     */
    fun shortToast(context: Context?, msg: String?) {
        if (context == null) return
        // Toast needs a thread with a Looper, normally the main one.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
