/*
 * Keeps key-value items for pages in a private SharedPreferences file, through one instance that
 * every caller shares. Each value is wrapped in a one-element JSON array, so numbers, booleans,
 * strings and JSON values come back with their type.
 */
package com.deepe.api.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import org.json.JSONArray;
import org.json.JSONException;

/** 页面的本地存储，跨启动保存在应用的 SharedPreferences 中 */
public class LocalStorage {

	private static final LocalStorage INSTANCE = new LocalStorage();

	public static LocalStorage getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return UZCoreUtil.getContext().getSharedPreferences("uz_local_storage", Context.MODE_PRIVATE);
	}

	/** 值以 JSON 文本保存，读出时保持其类型 */
	public void setItem(String key, Object value) {
		// Example: the value 5 is stored as the text [5] and read back as an Integer. apply writes
		// to disk in the background, but a following getItem already sees the new value.
		prefs().edit().putString(key, new JSONArray().put(value).toString()).apply();
	}

	public Object getItem(String key) {
		String text = prefs().getString(key, null);
		try {
			// A missing key gives null, and stored text that is not a JSON array also gives null
			// instead of throwing.
			return text != null ? new JSONArray(text).opt(0) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	public void removeItem(String key) {
		prefs().edit().remove(key).apply();
	}

	public void clear() {
		prefs().edit().clear().apply();
	}
}
