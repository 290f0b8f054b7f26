/*
 * Frame visibility arguments; name is null when absent.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class FrameVisibilityParams extends ModuleParams {

	public String name;
	public boolean hidden;

	public FrameVisibilityParams(String uri, UZWebView webView) {
		super(uri, webView);
		name = optString("name", null);
		// hidden defaults to false when missing.
		hidden = optBoolean("hidden");
	}
}
