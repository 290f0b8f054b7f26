/*
 * Holds small text helpers: a null-or-empty check and color parsing.
 */
package com.deepe.common.util;

import android.graphics.Color;

public class TextUtil {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/** 解析 #RGB、#RRGGBB、#AARRGGBB 与颜色名 */
	public static int parseColor(String color) {
		String value = color.trim();
		// Color.parseColor takes only six or eight hex digits after '#', so the short form is
		// widened first; for example "#f0a" becomes "#ff00aa". A bad value makes parseColor throw
		// IllegalArgumentException.
		if (value.length() == 4 && value.charAt(0) == '#') {
			value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
					+ value.charAt(3) + value.charAt(3);
		}
		return Color.parseColor(value);
	}
}
