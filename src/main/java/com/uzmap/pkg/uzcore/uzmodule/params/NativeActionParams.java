/*
 * Collects a native action's text and its numbers as strings; when numbers is missing or not an
 * array, optJSONArray gives null and the list stays empty.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class NativeActionParams extends ModuleParams {

	public final List<String> numbers = new ArrayList<>();
	public final String text;

	public NativeActionParams(String uri, UZWebView webView) {
		super(uri, webView);
		JSONArray list = json.optJSONArray("numbers");
		for (int i = 0; list != null && i < list.length(); i++) {
			numbers.add(list.optString(i));
		}
		text = optString("text");
	}
}
