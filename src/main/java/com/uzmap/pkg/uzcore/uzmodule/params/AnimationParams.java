package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.PageAnimation;
import com.uzmap.pkg.uzcore.UZWebView;

public class AnimationParams extends ModuleParams {

    public AnimationParams(String uri, UZWebView webView, boolean target) {
        super(uri, webView);
    }

    public PageAnimation getAnimation() {
        throw new UnsupportedOperationException();
    }
}
