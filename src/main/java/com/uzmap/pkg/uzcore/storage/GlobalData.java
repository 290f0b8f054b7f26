/*
 * Static map shared by every caller; both methods are synchronized on the class, so threads can
 * mix them.
 */
package com.uzmap.pkg.uzcore.storage;

import java.util.HashMap;
import java.util.Map;

/** 应用运行期间的全局数据，保存在内存中 */
public class GlobalData {

	private static final Map<String, Object> values = new HashMap<>();

	public static synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public static synchronized Object get(String key) {
		return values.get(key);
	}
}
