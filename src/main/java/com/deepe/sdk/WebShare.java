/*
 * Gives WebViews a tag string and a request hook for resources.
 */
package com.deepe.sdk;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/** WebView 的标识与资源请求 */
public class WebShare {

	public static class Request {
	}

	public static String makeWebviewTag(WebView view) {
		// Uses the identity hash in hex, so the tag stays the same for one view object; an
		// identity hash of 255 gives "webview@ff".
		return "webview@" + Integer.toHexString(System.identityHashCode(view));
	}

	public static Request makeRESRequest(WebView view, String url, boolean ajax, boolean sync,
			String method, Map<String, String> headers) {
		// The arguments are not read; each call returns a new empty Request.
		return new Request();
	}

	/** 由注册的资源处理者应答请求；项目中没有注册任何处理者 */
	public static WebResourceResponse shouldInterceptRequest(WebView view, Request request) {
		// In a WebViewClient, a null response lets the WebView load the resource itself.
		return null;
	}
}
