package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class EventParams extends ModuleParams {

    public final int kind;

    public EventParams(String uri, UZWebView webView, int kind) {
        super(uri, webView);
        this.kind = kind;
    }
}
