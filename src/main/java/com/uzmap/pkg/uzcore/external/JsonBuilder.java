/*
 * Fluent wrapper that fills one JSONObject.
 */
package com.uzmap.pkg.uzcore.external;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

	private final JSONObject json = new JSONObject();

	public JsonBuilder put(String key, Object value) {
		try {
			// Null is stored as JSON null, so the key stays present.
			json.put(key, value != null ? value : JSONObject.NULL);
		} catch (JSONException ignored) {
		}
		return this;
	}

	public JSONObject build() {
		return json;
	}
}
