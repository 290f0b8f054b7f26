/*
 * Maps option words through one shared switch, so a word returns the same int whichever option it
 * came from.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import static android.content.pm.ActivityInfo.*;

import android.view.Gravity;

/** 把页面传入的选项词（toast 位置、拨号类型、屏幕方向）转为对应的整数 */
class OptionParser {

	static int parse(String word, int def) {
		// Null and unknown words return def.
		switch (word == null ? "" : word) {
			case "top": return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			case "middle": return Gravity.CENTER;
			case "bottom": return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			case "tel": return 1;
			// Orientation words map to ActivityInfo screen orientation constants, e.g. auto maps
			// to FULL_SENSOR.
			case "portrait_up": return SCREEN_ORIENTATION_PORTRAIT;
			case "portrait_down": return SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case "landscape_left": return SCREEN_ORIENTATION_LANDSCAPE;
			case "landscape_right": return SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			case "auto": return SCREEN_ORIENTATION_FULL_SENSOR;
			case "auto_portrait": return SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			case "auto_landscape": return SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			default: return def;
		}
	}
}
