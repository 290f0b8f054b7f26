/*
 * Adds a DebugLog to the contents interceptor, tagged with the given tag, or WebView when the tag
 * is null.
 */
package com.uzmap.pkg.uzcore.web;

import android.content.Context;

import com.deepe.debug.DebugLog;

class BaseRenderWebClient extends ContentsInterceptor {

	protected final DebugLog logger;

	BaseRenderWebClient(Context ctx, boolean verbose, String tag) {
		super(ctx, verbose, tag);
		logger = new DebugLog(tag != null ? tag : "WebView");
	}
}
