/*
 * Frame options that reject calls without a frame name.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.deepe.common.util.TextUtil;
import com.uzmap.pkg.uzcore.UZWebView;

public class FrameParams extends FrameOptions {

	public FrameParams(String uri, UZWebView webView) {
		super(uri, webView);
	}

	public boolean isInvalid() {
		// A null or empty name counts as invalid.
		return TextUtil.isEmpty(name);
	}
}
