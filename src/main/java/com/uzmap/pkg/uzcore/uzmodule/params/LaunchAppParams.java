package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.UZWebView;

public class LaunchAppParams extends ModuleParams {

    public LaunchAppParams(String uri, UZWebView webView) {
        super(uri, webView);
    }

    public boolean isValid() {
        throw new UnsupportedOperationException();
    }

    public boolean openByScheme() {
        throw new UnsupportedOperationException();
    }

    public void openByPackage() {
        throw new UnsupportedOperationException();
    }
}
