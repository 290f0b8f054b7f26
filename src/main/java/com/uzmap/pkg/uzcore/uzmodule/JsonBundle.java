/*
 * Null-safe read access to one JSONObject.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class JsonBundle {

	private final JSONObject json;

	public JsonBundle(JSONObject json) {
		this.json = json != null ? json : new JSONObject();
	}

	public String optString(String key) {
		// Missing keys and JSON null both give an empty string.
		return json.isNull(key) ? "" : json.optString(key);
	}
}
