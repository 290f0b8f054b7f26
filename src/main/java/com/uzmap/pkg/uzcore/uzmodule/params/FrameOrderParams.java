package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class FrameOrderParams extends ModuleParams {

    public FrameOrderParams(String uri, UZWebView webView) {
        super(uri, webView);
    }
}
