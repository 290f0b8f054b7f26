/*
 * Picks the window or frame to navigate. When no name is given, both the window name and the frame
 * name come from the caller.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.UZWebView;

/** 在指定的 window 或 frame 中载入 url，无 url 时按 type（back、forward）前进或后退 */
public class NavigationParams extends ModuleParams {

	public final String name;
	public final String frameName;
	public final String url;
	public final String type;

	public NavigationParams(String uri, UZWebView webView) {
		super(uri, webView);
		AppWebView caller = (AppWebView) webView;
		name = optString("name", caller.getWindowName());
		// A name given without frameName leaves frameName null, so the named window itself is the
		// target rather than a frame in it.
		frameName = optString("frameName", isNull("name") ? caller.getFrameName() : null);
		url = optString("url").isEmpty() ? null : makeRealPath(optString("url"));
		type = optString("type", "back");
	}
}
