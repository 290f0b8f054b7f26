/*
 * Derives a MIME type from a file name and a download file name from a URL.
 */
package com.deepe.core.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.Map;

public class UrlHelper {

	/** 网页常用的类型，系统表之前查 */
	private static final Map<String, String> WEB_TYPES = Map.of("html", "text/html", "htm", "text/html",
			"js", "application/javascript", "css", "text/css", "json", "application/json", "xml", "text/xml",
			"txt", "text/plain", "png", "image/png", "jpg", "image/jpeg", "svg", "image/svg+xml");

	public static String getMimeType(String fileName) {
		// The text after the last '.' is the extension, lowercased: "Index.HTML" gives "html" and
		// so "text/html". A name with no dot uses the whole name as the extension.
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		String type = WEB_TYPES.get(ext);
		if (type == null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		// Types unknown to both tables fall back to application/octet-stream.
		return type != null ? type : "application/octet-stream";
	}

	/** 地址的路径以文件名结尾时为该文件名，否则由 URLUtil 推测 */
	public static String guessFileName(String url, String contentDisposition, String mimeType) {
		String path = Uri.parse(url).getPath();
		// A path ending in '/', such as "/docs/", gives an empty name and so falls through to
		// URLUtil.
		String name = path != null ? path.substring(path.lastIndexOf('/') + 1) : "";
		return !name.isEmpty() ? name : URLUtil.guessFileName(url, contentDisposition, mimeType);
	}
}
