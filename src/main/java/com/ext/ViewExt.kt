package com.ext

import android.view.View

/**
 * 显示控件
 */
fun showViews(vararg views: View?) {
    // Null entries are skipped, so optional views can be passed directly.
    for (view in views) view?.visibility = View.VISIBLE
}

/**
 * 隐藏控件（不占位）
 */
fun goneViews(vararg views: View?) {
    for (view in views) view?.visibility = View.GONE
}

/**
 * 隐藏控件（占位）
 */
fun inVisibleViews(vararg views: View?) {
    for (view in views) view?.visibility = View.INVISIBLE
}
