/*
 * Wraps the parameters of one event call made from a page's WebView.
 */
package com.deepe.event;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.params.EventParams;

/** 一次事件操作：type（add、remove、send）、name、extra */
public class EventContext extends EventParams {

	public EventContext(String uri, UZWebView webView) {
		super(uri, webView, -1);
	}
}
