/*
 * Gives read-only access by index to a JSONArray.
 */
package com.uzmap.pkg.uzcore.json;

import com.uzmap.pkg.uzcore.uzmodule.JsonBundle;

import org.json.JSONArray;

public class JsonArrayBundle {

	private final JSONArray array;

	public JsonArrayBundle(JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JsonBundle getObject(int index) {
		// Missing or non-object entries yield a bundle over an empty object.
		return new JsonBundle(array.optJSONObject(index));
	}

	public String optString(int index, String def) {
		// JSON null returns def instead of the text null.
		return array.isNull(index) ? def : array.optString(index, def);
	}
}
