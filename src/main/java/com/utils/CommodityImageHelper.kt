package com.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat
import com.bralevo.R

object CommodityImageHelper {
    /**
     * 标题前加“包邮”标签
     */
    fun setCommodityFreeMailImage(context: Context, title: String): CharSequence {
        return withLabel(context, "包邮", R.color.utils_label_free_mail, title)
    }

    /**
     * 价格前加商品平台标签（淘宝、天猫、京东、拼多多、蘑菇街）
     */
    fun setCommodityLeftImage(context: Context, itemType: String, text: String): CharSequence {
        // Any other itemType, including an unknown one, gets utils_label_taobao.
        val color = when (itemType) {
            "1" -> R.color.utils_label_tmall
            "2" -> R.color.utils_label_jd
            "3" -> R.color.utils_label_pdd
            "4" -> R.color.utils_label_mogujie
            else -> R.color.utils_label_taobao
        }
        return withLabel(context, TaoShopHelper.getCommodityTypeName(itemType), color, text)
    }

    private fun withLabel(context: Context, label: String, colorRes: Int, text: String?): CharSequence {
        // The span covers only the label's own characters, and the space keeps the text apart. A
        // null text leaves just the label.
        val spannable = SpannableString("$label ${text ?: ""}")
        val density = context.resources.displayMetrics.density
        spannable.setSpan(LabelSpan(ContextCompat.getColor(context, colorRes), density),
                0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * 圆角色块上的白字标签
     */
    private class LabelSpan(private val bgColor: Int, private val density: Float) : ReplacementSpan() {
        /**
         * Padding is 3 dp on each side; at density 2, that is 6 px.
         */
        private val padding = 3 * density

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // This must measure exactly as draw does, or the label overlaps the text that follows.
            return (labelPaint(paint).measureText(text, start, end) + padding * 2).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
                          top: Int, y: Int, bottom: Int, paint: Paint) {
            val p = labelPaint(paint)
            val width = p.measureText(text, start, end) + padding * 2
            val fm = p.fontMetrics
            // The box reaches 1 dp beyond the label's ascent and descent.
            val rect = RectF(x, y + fm.ascent - density, x + width, y + fm.descent + density)
            val bg = Paint(Paint.ANTI_ALIAS_FLAG)
            bg.color = bgColor
            canvas.drawRoundRect(rect, 2 * density, 2 * density, bg)
            p.color = Color.WHITE
            canvas.drawText(text, start, end, x + padding, y.toFloat(), p)
        }

        private fun labelPaint(paint: Paint): Paint {
            // This is a copy, so the shared paint keeps its own size and color.
            val p = Paint(paint)
            p.textSize = paint.textSize * 0.8f
            return p
        }
    }
}
