package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class SocketParams extends ModuleParams {

    public SocketParams(String uri, UZWebView webView) {
        super(uri, webView);
    }
}
