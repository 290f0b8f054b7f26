package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

/** window 或 frame 的状态：名称、地址、大小与可见性 */
public class PageState {

	private final String name;
	private final String url;
	private final int width;
	private final int height;
	private final boolean visible;

	public PageState(String name, String url, int width, int height, boolean visible) {
		this.name = name;
		this.url = url;
		this.width = width;
		this.height = height;
		this.visible = visible;
	}

	public String toJsonString() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("name", name != null ? name : "");
			ret.put("url", url != null ? url : "");
			ret.put("width", width);
			ret.put("height", height);
			ret.put("visible", visible);
		} catch (JSONException ignored) {
		}
		return ret.toString();
	}
}
