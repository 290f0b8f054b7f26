package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/** 模块调用所在的页面 */
public interface UZWebView {

	String getBaseUrl();

	UZWidgetInfo getWidgetInfo();

	String evaluate(String script);
}
