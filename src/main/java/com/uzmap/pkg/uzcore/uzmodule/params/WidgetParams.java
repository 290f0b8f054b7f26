package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public class WidgetParams extends ModuleParams {

    public String widgetId;
    public String source;

    public WidgetParams(String uri, UZWebView webView, boolean target) {
        super(uri, webView);
        widgetId = optString("id", null);
    }

    public void attach(UZWidgetInfo opener) {
        throw new UnsupportedOperationException();
    }
}
