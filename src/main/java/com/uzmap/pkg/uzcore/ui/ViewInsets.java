package com.uzmap.pkg.uzcore.ui;

import org.json.JSONException;
import org.json.JSONObject;

/** 状态栏与导航栏占据的边距 */
public class ViewInsets {

	public int top;
	public int left;
	public int bottom;
	public int right;

	public JSONObject toJson() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("top", top).put("left", left).put("bottom", bottom).put("right", right);
		} catch (JSONException ignored) {
		}
		return ret;
	}

	public static JSONObject defaultJson() {
		return new ViewInsets().toJson();
	}
}
