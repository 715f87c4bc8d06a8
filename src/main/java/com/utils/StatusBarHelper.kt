package com.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes

object StatusBarHelper {
    /**
     * 顶部（含状态栏）使用图片背景：状态栏透明，图片铺到状态栏下面
     */
    fun setTopBbackGround(context: Context, layout: LinearLayout?, @DrawableRes res: Int) {
        transparentStatusBar(context)
        layout?.setBackgroundResource(res)
    }

    /**
     * 顶部（含状态栏）使用渐变色背景，colors 为从左到右的颜色
     */
    fun setTopColor(context: Context, layout: LinearLayout?, colors: IntArray) {
        transparentStatusBar(context)
        layout?.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
    }

    private fun transparentStatusBar(context: Context) {
        // Without an Activity, only the background is set.
        if (context !is Activity) return
        val window = context.window
        // Content draws under the status bar, so the layout must leave room for it itself.
        // StatusBarUtil.setColor clears these flags.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
