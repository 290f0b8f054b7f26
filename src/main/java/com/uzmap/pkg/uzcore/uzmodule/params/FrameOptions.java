/*
 * Page parameters plus a frame name, which is null when absent.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class FrameOptions extends PageParams {

	public String name;

	public FrameOptions(String uri, UZWebView webView) {
		super(uri, webView);
		name = optString("name", null);
	}
}
