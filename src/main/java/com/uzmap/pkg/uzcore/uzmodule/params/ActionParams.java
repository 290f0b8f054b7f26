/*
 * Module call arguments with no fields beyond ModuleParams.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class ActionParams extends ModuleParams {

	public ActionParams(String uri, UZWebView webView) {
		super(uri, webView);
	}
}
