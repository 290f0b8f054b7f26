/*
 * Four inset values serialized as a JSON object with top, left, bottom and right.
 */
package com.uzmap.pkg.uzcore.ui;

import com.uzmap.pkg.uzcore.external.JsonBuilder;

import org.json.JSONObject;

public class ViewInsets {

	public int top;
	public int left;
	public int bottom;
	public int right;

	public JSONObject toJson() {
		return new JsonBuilder().put("top", top).put("left", left).put("bottom", bottom).put("right", right).build();
	}

	/**
	 * Gives all four as 0.
	 */
	public static JSONObject defaultJson() {
		return new ViewInsets().toJson();
	}
}
