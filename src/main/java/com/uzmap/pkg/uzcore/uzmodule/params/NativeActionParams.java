package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class NativeActionParams extends ModuleParams {

    public NativeActionParams(String uri, UZWebView webView) {
        super(uri, webView);
    }
}
