/*
 * WebView client base. It reports load starts to AppWebView pages and injects the bridge script
 * after each finished load. Failed loads are replaced with a generated error page. The class is
 * built only through create, which returns the whole subclass chain rather than this base type.
 */
package com.uzmap.pkg.uzcore.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.bridge.BridgeScripts;

/** 页面的 WebViewClient：每次页面载入后注入 api 对象 */
public class BaseWebClient extends WebViewClient {

	/** 是否拦截 contents: 资源 */
	protected boolean enabled = true;

	/**
	 * The arguments are not used at this level.
	 */
	BaseWebClient(Context ctx, boolean verbose, String tag) {
	}

	/** 每个 WebView 的 client：RenderCrashHandler → BaseRenderWebClient → ContentsInterceptor → BaseWebClient */
	public static BaseWebClient create(Context ctx, boolean verbose, String tag) {
		return new RenderCrashHandler(ctx, verbose, tag);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Plain WebViews skip the load-state callback and get only the base behavior.
		if (view instanceof AppWebView) {
			((AppWebView) view).onLoadState(0, -1, null, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs for every finished document, including the error page below, so each one gets the
		// bridge. evaluateJavascript is asynchronous, so the script may not have run yet when
		// onPageLoaded is called.
		view.evaluateJavascript(BridgeScripts.getBridgeScript(), null);
		if (view instanceof AppWebView) {
			((AppWebView) view).onPageLoaded();
		}
	}

	/** 页面载入失败时显示错误页，其按钮经 api.closeWin() 关闭窗口 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Replacing the content starts a new load, whose finish injects the bridge again, so the
		// error page's button can call api.closeWin().
		view.loadDataWithBaseURL(null, PageTemplates.buildLoadErrorPage(failingUrl, errorCode, description),
				"text/html", "UTF-8", null);
	}
}
