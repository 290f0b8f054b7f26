package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class NavigationParams extends ModuleParams {

    public NavigationParams(String uri, UZWebView webView) {
        super(uri, webView);
    }
}
