package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.UZWebView;

public class EventParams extends ModuleParams {

	public final int kind;
	public final String name;
	public final Object extra;
	/** 调用的页面 */
	public final AppWebView caller;

	public EventParams(String uri, UZWebView webView, int kind) {
		super(uri, webView);
		this.kind = kind;
		this.name = optString("name");
		this.extra = opt("extra");
		this.caller = (AppWebView) webView;
	}
}
