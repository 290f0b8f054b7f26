/*
 * Answers WebView resource requests for "contents:" URLs with bytes read from local storage, but
 * first lets the WebShare hook answer the request. shouldInterceptRequest turns the single-URL
 * callback into a GET that is neither ajax nor synchronous and has no headers, then passes it to
 * interceptRequest. When interceptRequest returns nothing, the superclass handler decides. The
 * file name taken from the URL picks the path: names judged encoded are read through the encrypted
 * reader, and all others through the plain one.
 */
package com.uzmap.pkg.uzcore.web;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.deepe.core.util.UrlHelper;
import com.deepe.sdk.WebShare;
import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.url.ResourceUrls;
import com.uzmap.pkg.uzcore.url.UrlUtils;
import com.uzmap.pkg.uzcore.web.resource.ByteSource;
import com.uzmap.pkg.uzcore.web.resource.CachedResponse;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.Map;

class ContentsInterceptor extends BaseWebClient {
	
	ContentsInterceptor(Context ctx, boolean verbose, String tag) {
		super(ctx, verbose, tag);
	}

	/**
	 * Converts the URL with UrlUtils.toPath and reads encrypted bytes, trying the external store
	 * before the internal one. Only a null result is rejected here, so an empty array still
	 * produces a response.
	 */
	private WebResourceResponse buildEncodedResponse(Context ctx, String url, String fileName, String tag) {
		if (url.startsWith("contents:")) {
			String path = UrlUtils.toPath(url);
			byte[] encrypted = ResourceLoader.loadBytes(path, true, true);
			if (encrypted != null) {
				ByteSource src = new ByteSource(encrypted, path);
				return new CachedResponse(UrlHelper.getMimeType(fileName), src);
			}
		}
		return null;
	}

	/**
	 * Resolves the path with no widget info and reads unencrypted bytes. It returns null both for
	 * a missing file and for a zero-length one, which leaves the request to the superclass.
	 */
	private WebResourceResponse buildPlainResponse(Context ctx, String url, String fileName, String tag) {
		if (url.startsWith("contents:")) {
			String path = PathUtils.resolvePath(url, (UZWidgetInfo) null);
			String mime = UrlHelper.getMimeType(fileName);
			byte[] bytes = ResourceLoader.loadBytes(path, false, true);
			int length = bytes != null ? bytes.length : 0;
			WebResourceResponse ret = null;
			if (length > 0) {
				ByteSource src = new ByteSource(bytes, path);
				ret = new CachedResponse(mime, src);
			}
			return ret;
		}
        return null;
	}
	
	protected final WebResourceResponse interceptRequest(WebView view, String url, 
			boolean isAjaxRequest, boolean isSync, String method, Map<String, String> headers) {
		Context ctx = view.getContext();
        String tag = WebShare.makeWebviewTag(view);
        // The hook runs before the enabled check, so a response from it is served even when local
        // interception is switched off.
        WebResourceResponse ret = WebShare.shouldInterceptRequest(view, WebShare.makeRESRequest(view, 
        		url, isAjaxRequest, isSync, method, headers));
        if (ret != null) {
            return ret;
        }
        if (!enabled) {
            return null;
        }

        String fileName = ResourceUrls.getFileName(url);
        // For example, a file name that isEncoded accepts goes to buildEncodedResponse, and any
        // other name goes to buildPlainResponse.
        return !ResourceUrls.isEncoded(fileName) ?
        		buildPlainResponse(ctx, url, fileName, tag) :
        			buildEncodedResponse(ctx, url, fileName, tag);
	}

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    	WebResourceResponse ret = interceptRequest(view, 
    			url, false, false, "GET", null);
        if (ret == null) {
        	ret = super.shouldInterceptRequest(view, url);
        }
        return ret;
    }

}
