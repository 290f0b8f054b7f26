/*
 * Exposed to page JavaScript as uzBridge. Each JavaScript entry point marks this page as the
 * current caller, then delegates to a per-page WebModuleRouter and returns JavaScript literal
 * text.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.WindowController;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/** 页面 api 对象所调用的 JavaScript 接口，把调用交给该页面的 WebModuleRouter */
public class WebBridge {

	/**
	 * Must match window.uzBridge in the injected api script.
	 */
	public static final String NAME = "uzBridge";

	private final AppWebView webView;
	private final WebModuleRouter router;
	private final WindowController windows;

	public WebBridge(AppWebView webView, ModuleHost host) {
		this.webView = webView;
		this.router = new WebModuleRouter(webView, host);
		// The router's security follows the widget's secure flag.
		router.setSecurityOptions(webView.getWidgetInfo().secure, null);
		windows = WindowController.get(host.context());
	}

	/** 每次调用前告诉 WindowController 是哪个页面在调用 */
	private WebModuleRouter router() {
		windows.setCaller(webView);
		return router;
	}

	@JavascriptInterface
	public String call(int method, String uri) {
		// method is the number from the api script's method table; a null return becomes undefined
		// in the page.
		ModuleResult ret = router().dispatchModuleCall(method, uri);
		return ret != null ? ret.quote() : null;
	}

	@JavascriptInterface
	public String env(int id) {
		return router().getEnvValue(id);
	}

	@JavascriptInterface
	public String require(String module, String method, String uri) {
		// Raw results are wrapped in BridgeValue unless they already render themselves.
		Object ret = router().invokeEngine(method, module, new UZModuleContext(uri, webView));
		if (ret == null) {
			return null;
		}
		return (ret instanceof ModuleResult ? (ModuleResult) ret : new BridgeValue(ret)).quote();
	}

	/**
	 * Forwarded without setCaller, unlike the JavaScript entry points.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		router.handleActivityResult(requestCode, resultCode, data);
	}

	public void destroy() {
		router.destroy();
	}
}
