/*
 * Holds a page url and pageParam, both null when absent; setBaseUrl and applySecurity rewrite url
 * in place.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/** 载入页面的参数：地址相对调用页解析，加密 widget 的本地页面通过 contents: 地址载入 */
public class PageParams extends ModuleParams {

	public String url;
	public String pageParam;

	public PageParams(String uri, UZWebView webView) {
		super(uri, webView);
		url = optString("url", null);
		pageParam = optString("pageParam", null);
	}

	public void setBaseUrl(String baseUrl) {
		if (url != null) {
			url = PathUtils.resolvePath(url, baseUrl);
		}
	}

	/**
	 * Resolves against the widget first, then converts to a contents: address only when secure; a
	 * null url is left untouched.
	 */
	public void applySecurity(boolean secure, String checksum, UZWidgetInfo widgetInfo) {
		if (url != null) {
			url = PathUtils.resolvePath(url, widgetInfo);
			if (secure) {
				url = PathUtils.toContentsUrl(url);
			}
		}
	}
}
