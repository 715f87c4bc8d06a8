package com.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtil {
    /**
     * 设置状态栏颜色
     * @param statusBarAlpha 叠加在颜色上的黑色透明度，0 - 255
     */
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // 取消 StatusBarHelper 设置的内容延伸到状态栏下
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
        window.statusBarColor = calculateStatusColor(color, statusBarAlpha)
    }

    private fun calculateStatusColor(color: Int, alpha: Int): Int {
        // Zero keeps the color as given, alpha included; otherwise the result is opaque.
        if (alpha == 0) return color
        // Each channel is darkened: color (200, 100, 50) with alpha 51 gives a = 0.8 and (160, 80,
        // 40). Adding 0.5 rounds.
        val a = 1 - alpha / 255f
        val red = (Color.red(color) * a + 0.5).toInt()
        val green = (Color.green(color) * a + 0.5).toInt()
        val blue = (Color.blue(color) * a + 0.5).toInt()
        return Color.rgb(red, green, blue)
    }
}
