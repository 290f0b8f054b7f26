/*
 * Converts a Java value into the JavaScript literal text returned through the bridge.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class BridgeValue implements ModuleResult {

	private final Object value;

	public BridgeValue() {
		this(null);
	}

	public BridgeValue(Object value) {
		this.value = value;
	}

	public static BridgeValue empty() {
		return new BridgeValue();
	}

	@Override
	public String quote() {
		if (value == null || value == JSONObject.NULL) {
			return "null";
		}
		if (value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value.toString();
		}
		// Other values become quoted JSON strings, e.g. hi becomes "hi", so the page script's
		// JSON.parse yields text.
		return JSONObject.quote(value.toString());
	}
}
