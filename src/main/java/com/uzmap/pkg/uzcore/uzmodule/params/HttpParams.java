package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class HttpParams extends ModuleParams {

    public HttpParams(String uri, UZWebView webView) {
        super(uri, webView);
    }
}
