/*
 * Reads name and index; type is not set here, so it stays 0 until a caller assigns it.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class TypedParams extends ModuleParams {

	public int type;
	public String name;
	public int index;

	public TypedParams(String uri, UZWebView webView) {
		super(uri, webView);
		name = optString("name");
		index = optInt("index");
	}
}
