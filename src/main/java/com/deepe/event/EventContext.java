package com.deepe.event;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;

public class EventContext extends ModuleParams {

    public EventContext(String uri, UZWebView webView) {
        super(uri, webView);
    }
}
