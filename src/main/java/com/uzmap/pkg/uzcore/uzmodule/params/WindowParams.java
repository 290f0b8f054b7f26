/*
 * Window requests built on page parameters: an optional name, an ignoreLock flag defaulting to
 * false, and a process-wide counter for generated names.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.deepe.common.util.TextUtil;
import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.UZWebView;

public class WindowParams extends PageParams {

	private static int sequence;

	public String name;
	public boolean ignoreLock;

	/**
	 * @param target 仅指向已打开的 window（关闭、隐藏、提前）
	 */
	public WindowParams(String uri, UZWebView webView, boolean target) {
		super(uri, webView);
		name = optString("name", null);
		ignoreLock = optBoolean("ignoreLock", false);
		// Only targeting requests borrow the caller's window name, and only when the caller is an
		// AppWebView.
		if (target && TextUtil.isEmpty(name) && webView instanceof AppWebView) {
			name = ((AppWebView) webView).getWindowName();
		}
	}

	/**
	 * Synchronized so concurrent callers get distinct numbers: the first call returns window1, the
	 * next window2.
	 */
	public static synchronized String generateName() {
		return "window" + (++sequence);
	}
}
