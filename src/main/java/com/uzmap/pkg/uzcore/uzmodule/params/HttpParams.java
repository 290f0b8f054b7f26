/*
 * HTTP call arguments answered through the page callback.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class HttpParams extends ModuleParams {

	public HttpParams(String uri, UZWebView webView) {
		super(uri, webView);
	}

	/** 以响应体应答：JSON 对象、数组或文本 */
	public void answer(Object ret) {
		// Removes the page callback after this answer and sends no error object.
		callback(ret, null, true);
	}
}
