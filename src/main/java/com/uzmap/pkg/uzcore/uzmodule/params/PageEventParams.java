/*
 * Page parameters under a separate type, adding no fields.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class PageEventParams extends PageParams {

	public PageEventParams(String uri, UZWebView webView) {
		super(uri, webView);
	}
}
