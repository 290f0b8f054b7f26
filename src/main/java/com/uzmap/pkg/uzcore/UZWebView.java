/*
 * Contract for a page: its base URL, its widget info, and script evaluation that returns a string.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public interface UZWebView {

	String getBaseUrl();

	UZWidgetInfo getWidgetInfo();

	String evaluate(String script);
}
