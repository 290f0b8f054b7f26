package com.uzmap.pkg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.WindowController;
import com.uzmap.pkg.uzcore.page.WindowStack;
import com.uzmap.pkg.uzcore.uzmodule.bridge.WebBridge;

import org.robolectric.Robolectric;

/** A page of the running app, driven as its api object does: through the web view's JavaScript interface. */
public class Page {

	public final EntranceActivity activity;
	public final AppWebView webView;

	private Page(EntranceActivity activity, AppWebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/** Starts the app as the launcher does and returns its root page. */
	public static Page launch() {
		EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		// The root page is the window named "root" in the current stack.
		return new Page(activity, WindowController.get(activity).getCurrentStack().findWindow("root").webView);
	}

	/** The page of the named window in the top widget. */
	public Page window(String name) {
		WindowStack.Window window = WindowController.get(activity).getCurrentStack().findWindow(name);
		// null when the top widget has no window of that name.
		return window != null ? new Page(activity, window.webView) : null;
	}

	public Page frame(AppWebView frame) {
		return new Page(activity, frame);
	}

	private WebBridge bridge() {
		// The object the app registered as the page's JavaScript interface.
		return (WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.NAME);
	}

	/** Calls the api function of that dispatch id; returns what a sync call answers. */
	public String call(int id, String json) {
		String ret = bridge().call(id, json);
		// Idles the main looper so posted work, such as callbacks and view changes, is done before
		// returning.
		idle();
		return ret;
	}

	public String env(int id) {
		return bridge().env(id);
	}

	public String require(String module, String method, String json) {
		String ret = bridge().require(module, method, json);
		idle();
		return ret;
	}

	/** The last script the web view ran, such as api.callback(…). */
	public String lastScript() {
		idle();
		// Idles first so scripts that are posted but not yet run are counted; null if none has
		// run.
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	/** Finishes the page's load as the web view would: its client injects the api. */
	public Page finishLoad() {
		// Uses the last loaded url as the finished page's url.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url());
		return this;
	}

	public String url() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
