package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class FrameDataParams extends ModuleParams {

    public FrameDataParams(String uri, UZWebView webView) {
        super(uri, webView);
    }
}
