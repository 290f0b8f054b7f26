/*
 * Arguments for reordering frames by name.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

/** from 移到 to 之前（front）或之后，没有 to 时移到最前或最后 */
public class FrameOrderParams extends ModuleParams {

	public String from;
	public String to;
	public boolean front;

	public FrameOrderParams(String uri, UZWebView webView) {
		super(uri, webView);
		from = optString("from", null);
		to = optString("to", null);
		// front defaults to true, and from and to are null when absent.
		front = optBoolean("front", true);
	}
}
