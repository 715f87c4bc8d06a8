/*
 * Builds a SpannableString that colours the part of a text between two offsets. It returns null,
 * and writes a log line, when the text is empty or either offset lies outside 0..length.
 */
package com.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

object TextViewHelper {

    /**
     * 设置TextView局部改变颜色
     *@param source 修改的字符串
     *@param startPosition 开始修改的位置坐标
     *@param endPosition 结束修改的位置坐标
     *@param color 指定的颜色
     */
    fun setTextForegroundColor(source: CharSequence, startPosition: Int, endPosition: Int, color: Int): SpannableString? {
        // The offsets may equal source.length, because the span end is exclusive.
        if(TextUtils.isEmpty(source)){
            LogHelper.i("data===","TextViewHelper===setTextForegroundColor===内容为空")
            return null
        }else if(startPosition > source.length || startPosition < 0){
            LogHelper.i("data===","TextViewHelper===setTextForegroundColor===startPosition不正确")
            return null
        }else if(endPosition > source.length || endPosition < 0){
            LogHelper.i("data===","TextViewHelper===setTextForegroundColor===endPosition不正确")
            return null
        }else{
            val spannable = SpannableString(source)
            // Colouring "abcdef" from 1 to 3 colours "bc". With INCLUSIVE_EXCLUSIVE, text inserted
            // at the start offset takes the colour, but text inserted at the end offset does not.
            spannable.setSpan(ForegroundColorSpan(color), startPosition, endPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannable
        }
    }
}
