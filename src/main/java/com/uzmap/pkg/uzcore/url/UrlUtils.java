/*
 * Extracts the decoded path part of a URL.
 */
package com.uzmap.pkg.uzcore.url;

import android.net.Uri;

public class UrlUtils {

	/** 地址中的路径部分：去掉 scheme://、查询与锚点，contents://widget/a.html 为 widget/a.html */
	public static String toPath(String url) {
		return Uri.decode(url.replaceFirst("^[a-zA-Z][\\w+.-]*://", "").replaceFirst("[?#].*$", ""));
	}
}
