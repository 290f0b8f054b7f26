/*
 * Window parameters whose security setting is forced on, whatever the page requested.
 */
package com.uzmap.pkg.uzcore.ui;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowParams;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public class SecureWindowParams extends WindowParams {

	public SecureWindowParams(String uri, UZWebView webView) {
		super(uri, webView, false);
	}

	/** 加密 window 的本地页面总经 contents: 地址载入 */
	@Override
	public void applySecurity(boolean secure, String checksum, UZWidgetInfo widgetInfo) {
		// The caller's secure flag is ignored, while checksum and widget pass through.
		super.applySecurity(true, checksum, widgetInfo);
	}
}
