/*
 * Window parameters with target false, so the name is never taken from the caller.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class RootWindowParams extends WindowParams {

	public RootWindowParams(String uri, UZWebView webView) {
		super(uri, webView, false);
	}
}
