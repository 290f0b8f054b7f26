/*
 * Value pair for a page name and URL, with a helper that serializes a list of them to JSON.
 */
package com.uzmap.pkg.uzcore.page;

import com.uzmap.pkg.uzcore.external.JsonBuilder;

import org.json.JSONArray;

import java.util.List;

/** 一个 window 或 frame 的名称与地址 */
public class PageInfo {

	public final String name;
	public final String url;

	public PageInfo(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public static JSONArray toJson(List<PageInfo> pages) {
		JSONArray ret = new JSONArray();
		for (PageInfo page : pages) {
			// Each entry becomes {name, url}, and a null url is written as an empty string.
			ret.put(new JsonBuilder().put("name", page.name).put("url", page.url != null ? page.url : "").build());
		}
		return ret;
	}
}
