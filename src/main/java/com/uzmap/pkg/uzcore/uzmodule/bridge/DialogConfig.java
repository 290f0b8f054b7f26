/*
 * Reads dialog style and content from page JSON into the dialog library's value classes.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import com.deepe.api.ui.dialog.DialogContent;
import com.deepe.api.ui.dialog.DialogStyle;
import com.deepe.common.util.TextUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class DialogConfig {

	static DialogStyle parseStyle(JSONObject style) {
		DialogStyle ret = new DialogStyle();
		// A null style or an empty bg leaves the default background color.
		String bg = style != null ? style.optString("bg") : "";
		if (!TextUtil.isEmpty(bg)) {
			ret.bgColor = TextUtil.parseColor(bg);
		}
		return ret;
	}

	static DialogContent parseContent(JSONObject params) {
		DialogContent ret = new DialogContent();
		ret.title = params.optString("title", null);
		ret.msg = params.optString("msg", null);
		JSONArray buttons = params.optJSONArray("buttons");
		// Without a buttons array the field keeps its default; each entry is read as text.
		if (buttons != null) {
			ret.buttons = new String[buttons.length()];
			for (int i = 0; i < ret.buttons.length; i++) {
				ret.buttons[i] = buttons.optString(i);
			}
		}
		return ret;
	}
}
