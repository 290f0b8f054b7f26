package com.uzmap.pkg.uzcore.web.resource;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

/** 由内存中的内容应答的资源请求 */
public class CachedResponse extends WebResourceResponse {

	public CachedResponse(String mimeType, ByteSource source) {
		super(mimeType, "UTF-8", new ByteArrayInputStream(source.bytes));
	}
}
