/*
 * WebResourceResponse serving in-memory bytes as UTF-8 with the given MIME type, each through a
 * fresh stream.
 */
package com.uzmap.pkg.uzcore.web.resource;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

public class CachedResponse extends WebResourceResponse {

	public CachedResponse(String mimeType, ByteSource source) {
		super(mimeType, "UTF-8", new ByteArrayInputStream(source.bytes));
	}
}
