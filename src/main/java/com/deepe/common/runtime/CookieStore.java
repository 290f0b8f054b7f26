/*
 * Writes cookies for a URL into the WebView CookieManager through one shared instance.
 */
package com.deepe.common.runtime;

import android.webkit.CookieManager;

/** 页面与网络请求共用的 cookie，保存在 web view 的 CookieManager 中 */
public class CookieStore {

	private static final CookieStore INSTANCE = new CookieStore();

	public static CookieStore getInstance() {
		return INSTANCE;
	}

	public void setCookie(String url, String cookie) {
		CookieManager manager = CookieManager.getInstance();
		manager.setCookie(url, cookie);
		// flush writes the cookie to persistent storage right away instead of waiting for the
		// manager's own sync.
		manager.flush();
	}
}
