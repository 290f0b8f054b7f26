/*
 * Window parameters with target false, so the name is not filled from the caller.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class UploadParams extends WindowParams {

	public UploadParams(String uri, UZWebView webView) {
		super(uri, webView, false);
	}
}
