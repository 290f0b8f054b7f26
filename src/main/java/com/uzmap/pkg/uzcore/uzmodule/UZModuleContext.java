/*
 * Wraps one page call. It parses the JSON argument string, offers typed getters over it, and
 * resolves paths against the calling web view. It reports results by evaluating api.callback in
 * that web view with the callback id that the page script supplied.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.json.JsonArrayBundle;
import com.uzmap.pkg.uzcore.uzmodule.bridge.BridgeValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 一次模块调用：页面传入的参数及其回调 */
public class UZModuleContext {

	protected final JSONObject json;
	protected final UZWebView webView;
	/**
	 * Holds -1 when the page passed no callback, and every callback is then skipped.
	 */
	private final int cbId;
	private final boolean sync;

	public UZModuleContext(String uri, UZWebView webView) {
		JSONObject parsed;
		try {
			// Null, empty or malformed input all give an empty object, so the getters return their
			// defaults.
			parsed = new JSONObject(uri == null || uri.isEmpty() ? "{}" : uri);
		} catch (JSONException e) {
			parsed = new JSONObject();
		}
		this.json = parsed;
		this.webView = webView;
		this.cbId = parsed.optInt("cbId", -1);
		this.sync = parsed.optBoolean("sync", false);
	}

	public Object opt(String key) {
		return json.opt(key);
	}

	public String optString(String key) {
		return optString(key, "");
	}

	public String optString(String key, String def) {
		// JSON null returns def rather than the string null.
		return json.isNull(key) ? def : json.optString(key, def);
	}

	public int optInt(String key) {
		return json.optInt(key);
	}

	public int optInt(String key, int def) {
		return json.optInt(key, def);
	}

	public boolean optBoolean(String key) {
		return json.optBoolean(key);
	}

	public boolean optBoolean(String key, boolean def) {
		return json.optBoolean(key, def);
	}

	public double optDouble(String key, double def) {
		return json.optDouble(key, def);
	}

	public boolean isNull(String key) {
		return json.isNull(key);
	}

	public JSONObject optJSONContext(String key) {
		return json.optJSONObject(key);
	}

	public JSONObject getJSONContext() {
		return json;
	}

	public JsonArrayBundle optJSONBundle(String key) {
		JSONArray array = json.optJSONArray(key);
		// Null when the key is missing or is not an array.
		return array != null ? new JsonArrayBundle(array) : null;
	}

	/** 页面是否要求同步返回结果 */
	public boolean async() {
		return sync;
	}

	public String makeRealPath(String path) {
		// Relative paths resolve against the page base first; without a web view, only scheme
		// mapping against the main widget applies.
		return PathUtils.resolvePath(path, webView != null ? webView.getBaseUrl() : null,
				webView != null ? webView.getWidgetInfo() : null);
	}

	public void success(JSONObject ret, boolean del) {
		callback(ret, null, del);
	}

	public void error(JSONObject ret, boolean del) {
		error(ret, new JSONObject(), del);
	}

	public void error(JSONObject ret, JSONObject err, boolean del) {
		callback(ret, err, del);
	}

	/** ret 为 JSON 对象、数组或文本 */
	protected void callback(Object ret, JSONObject err, boolean del) {
		if (cbId < 0 || webView == null) {
			return;
		}
		// Example: cbId 3, ret {"a":1}, err null and del true evaluate
		// api.callback(3,{"a":1},null,true); a null err prints as null.
		webView.evaluate("api.callback(" + cbId + "," + new BridgeValue(ret).quote() + "," + err + "," + del + ");");
	}
}
