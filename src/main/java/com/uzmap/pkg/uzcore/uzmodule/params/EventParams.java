/*
 * Event call arguments: kind is set by the caller, while name and extra come from the JSON.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class EventParams extends ModuleParams {

	public final int kind;
	public final String name;
	public final Object extra;

	public EventParams(String uri, UZWebView webView, int kind) {
		super(uri, webView);
		this.kind = kind;
		// A missing name gives an empty string.
		this.name = optString("name");
		this.extra = opt("extra");
	}
}
