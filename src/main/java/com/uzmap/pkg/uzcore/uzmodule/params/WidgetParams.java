/*
 * Reads the widget id and pageParam of a widget request; attach later records the opener's id as
 * source.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public class WidgetParams extends ModuleParams {

	public String widgetId;
	public String source;
	public String pageParam;

	public WidgetParams(String uri, UZWebView webView, boolean target) {
		super(uri, webView);
		widgetId = optString("id", null);
		pageParam = optString("pageParam", null);
		// With target set and no id given, the caller's own widget is meant; a null web view
		// leaves widgetId null.
		if (target && widgetId == null && webView != null) {
			widgetId = webView.getWidgetInfo().id;
		}
	}

	/** 记下打开者：widget 由哪个 widget 打开 */
	public void attach(UZWidgetInfo opener) {
		source = opener != null ? opener.id : null;
	}
}
