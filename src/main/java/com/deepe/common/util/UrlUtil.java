/*
 * Tells whether an address starts with a scheme, meaning a colon at index 1 or later that comes
 * before any slash.
 */
package com.deepe.common.util;

public class UrlUtil {

	/** 地址是否以 scheme: 开头 */
	public static boolean hasScheme(String url) {
		int colon = url.indexOf(':');
		int slash = url.indexOf('/');
		return colon > 0 && (slash < 0 || colon < slash);
	}
}
