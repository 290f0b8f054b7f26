package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class KeyListenerParams extends ModuleParams {

    public KeyListenerParams(String uri, UZWebView webView) {
        super(uri, webView);
    }
}
