package com.bralevo.util;

import android.graphics.Color;

import com.utils.TextViewHelper;

public class ChangeColorUtil {

	/**
	 * 文字 start 到 end 之间改为指定颜色
	 *
	 * @param color 颜色，如 "#000000"
	 */
	public static CharSequence changeColor(String text, String color, int start, int end) {
		// Color.parseColor throws IllegalArgumentException when the color string is not
		// recognised.
		return TextViewHelper.INSTANCE.setTextForegroundColor(text, start, end, Color.parseColor(color));
	}
}
