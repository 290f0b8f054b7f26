/*
 * Base for module parameter holders; caller casts the originating web view to AppWebView, which
 * throws ClassCastException for any other type.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ModuleParams extends UZModuleContext {

	public ModuleParams(String uri, UZWebView webView) {
		super(uri, webView);
	}

	public AppWebView caller() {
		return (AppWebView) webView;
	}
}
