/*
 * Frame data call: name is null when absent, and data is an empty string.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class FrameDataParams extends ModuleParams {

	public String name;
	public String data;

	public FrameDataParams(String uri, UZWebView webView) {
		super(uri, webView);
		name = optString("name", null);
		data = optString("data");
	}
}
