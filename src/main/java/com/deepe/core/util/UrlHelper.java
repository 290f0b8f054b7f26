package com.deepe.core.util;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.Map;

public class UrlHelper {

	/** 网页常用的类型，系统表之前查 */
	private static final Map<String, String> WEB_TYPES = Map.of("html", "text/html", "htm", "text/html",
			"js", "application/javascript", "css", "text/css", "json", "application/json", "xml", "text/xml",
			"txt", "text/plain", "png", "image/png", "jpg", "image/jpeg", "svg", "image/svg+xml");

	public static String getMimeType(String fileName) {
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		String type = WEB_TYPES.get(ext);
		if (type == null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		return type != null ? type : "application/octet-stream";
	}

	public static String guessFileName(String url, String contentDisposition, String mimeType) {
		return URLUtil.guessFileName(url, contentDisposition, mimeType);
	}
}
