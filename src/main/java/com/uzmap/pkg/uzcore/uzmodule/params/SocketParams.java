/*
 * Reads the host, port and sid of a socket request once, at construction, into final fields.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class SocketParams extends ModuleParams {

	public final String host;
	public final int port;
	public final String sid;

	public SocketParams(String uri, UZWebView webView) {
		super(uri, webView);
		host = optString("host");
		port = optInt("port");
		sid = optString("sid");
	}
}
