package com.uzmap.pkg.uzcore.ui;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowParams;

/**
 * 加密 window 的参数
 */
public class SecureWindowParams extends WindowParams {

    public SecureWindowParams(String uri, UZWebView webView) {
        super(uri, webView, false);
    }
}
