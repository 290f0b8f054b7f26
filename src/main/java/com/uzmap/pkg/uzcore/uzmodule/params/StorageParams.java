/*
 * Key and value of a storage request; value keeps the raw Object from opt rather than a string.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class StorageParams extends ModuleParams {

	public String key;
	public Object value;

	public StorageParams(String uri, UZWebView webView) {
		super(uri, webView);
		key = optString("key");
		value = opt("value");
	}
}
