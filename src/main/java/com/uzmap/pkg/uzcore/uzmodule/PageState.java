/*
 * Snapshot of one page's state, held as JSON and returned as its string form.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.external.JsonBuilder;

import org.json.JSONObject;

/** window 或 frame 的状态：名称、地址、大小与可见性 */
public class PageState {

	private final JSONObject state;

	public PageState(String name, String url, int width, int height, boolean visible) {
		// A null name or url is stored as an empty string.
		state = new JsonBuilder().put("name", name != null ? name : "").put("url", url != null ? url : "")
				.put("width", width).put("height", height).put("visible", visible).build();
	}

	public String toJsonString() {
		return state.toString();
	}
}
