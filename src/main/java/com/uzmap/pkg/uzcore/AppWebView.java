/*
 * Hosts one window page or frame page of a widget. The constructor sets up JavaScript, the page
 * clients and the WebBridge interface that page api calls go through. load records the page
 * parameter and base URL. Load progress from the clients goes through onLoadState to one listener.
 * Module calls from the bridge reach invoke, which creates each listed module once per view and
 * calls its jsmethod_ methods by reflection. Window and frame operations, key events and state
 * queries are handed to the shared WindowStack.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.deepe.debug.DebugLog;
import com.uzmap.pkg.uzcore.page.WindowStack;
import com.uzmap.pkg.uzcore.uzmodule.PageState;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ModuleHost;
import com.uzmap.pkg.uzcore.uzmodule.bridge.WebBridge;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameParams;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameVisibilityParams;
import com.uzmap.pkg.uzcore.uzmodule.params.KeyListenerParams;
import com.uzmap.pkg.uzcore.web.BaseWebClient;
import com.uzmap.pkg.uzcore.web.FocusRect;
import com.uzmap.pkg.uzcore.web.PageTemplates;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/** 承载一个 window 或 frame 页面的 WebView，页面的 api 经由其 JavaScript 接口调用原生 */
public class AppWebView extends WebView implements UZWebView, FocusableItem {

	/** 应用所带的模块列表：[{"name":…,"class":…}] */
	private static final String MODULE_LIST = "module.json";

	private final WindowStack windowStack;
	private final WebBridge bridge;
	private final String windowName;
	private final String frameName;
	/**
	 * Module instances by module name, created on first use by invoke and kept for the life of
	 * this view.
	 */
	private final Map<String, Object> modules = new HashMap<>();
	/** 页面的按键监听，按 keyCode */
	public final SparseArray<KeyListenerParams> keyListeners = new SparseArray<>();
	/**
	 * Page console output goes to the Android log under the JsConsole tag.
	 */
	private final DebugLog console = new DebugLog("JsConsole");
	private String baseUrl;
	private String contentInfo;
	/**
	 * False from load until onPageLoaded.
	 */
	private boolean loaded;
	private LoadStateListener loadListener;

	public AppWebView(Context context, ModuleHost host, WindowStack windowStack, String windowName, String frameName) {
		super(context);
		this.windowStack = windowStack;
		this.windowName = windowName;
		this.frameName = frameName;
		WebSettings settings = getSettings();
		// JavaScript, DOM storage and file access are enabled for pages loaded from file URLs that
		// use the page api.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		// getDebugState reads windowStack, so windowStack must be assigned before this line.
		setWebViewClient(BaseWebClient.create(context, getDebugState(), windowName));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage message) {
				console.log(Log.INFO, PageTemplates.formatConsoleMessage(message), null);
				// Returning true marks the message handled, so only this log receives it.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				onLoadState(1, progress, null, null);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Title updates are reported as state 3 with progress -1.
				onLoadState(3, -1, title, null);
			}
		});
		bridge = new WebBridge(this, host);
		// The interface is added in the constructor, before any load, so it is present from the
		// first page on.
		addJavascriptInterface(bridge, WebBridge.NAME);
	}

	public WindowStack getWindowStack() {
		return windowStack;
	}

	@Override
	public UZWidgetInfo getWidgetInfo() {
		return windowStack.getWidgetInfo();
	}

	/** 载入页面，pageParam 作为页面的 api.pageParam */
	public void load(String url, String pageParam) {
		// The page parameter and loaded flag are set before loading starts, so they are in place
		// while the page loads.
		contentInfo = pageParam;
		loaded = false;
		if (url.startsWith("/")) {
			url = "file://" + url;
		}
		baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
		loadUrl(url);
	}

	/** 页面载入完成，由 WebViewClient 在注入 api 后通知 */
	public void onPageLoaded() {
		loaded = true;
		// Completion is reported as state 2 at progress 100, with the current title and URL.
		onLoadState(2, 100, getTitle(), getUrl());
	}

	public void setLoadStateListener(LoadStateListener listener) {
		loadListener = listener;
	}

	/** 载入状态，由页面的 client 与 chrome client 报告：0 开始，1 进度，2 完成，3 标题 */
	public void onLoadState(int state, int progress, String title, String url) {
		if (loadListener != null) {
			// Without a listener, states are dropped.
			loadListener.onStateChanged(state, progress, title, url);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public String getContentInfo() {
		// Null becomes an empty string, so pages always get text.
		return contentInfo != null ? contentInfo : "";
	}

	@Override
	public String getBaseUrl() {
		return baseUrl;
	}

	public String getWindowName() {
		return windowName;
	}

	public String getFrameName() {
		return frameName;
	}

	public PageState getWindowState() {
		WindowStack.Window window = windowStack.windowOf(this);
		// When the window stack has no window for this view, this view's own state is used.
		AppWebView main = window != null ? window.webView : this;
		return new PageState(windowName, main.getUrl(), main.getWidth(), main.getHeight(), main.isShown());
	}

	public PageState getFrameState() {
		return new PageState(frameName, getUrl(), getWidth(), getHeight(), isShown());
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	public float getDensity() {
		return getMetrics().density;
	}

	private DisplayMetrics getMetrics() {
		return getResources().getDisplayMetrics();
	}

	public boolean getDebugState() {
		return windowStack.getWidgetInfo().debug;
	}

	/** 在页面中执行脚本，可在任意线程调用 */
	@Override
	public String evaluate(final String script) {
		// evaluateJavascript must be called on the UI thread, so calls from other threads are
		// posted there. Results are not awaited, and null is always returned.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			evaluateJavascript(script, null);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> evaluateJavascript(script, null));
		}
		return null;
	}

	/** 调用应用模块的 jsmethod_&lt;method&gt;，模块按名称从模块列表中查找，每个 WebView 只创建一次 */
	public Object invoke(String method, String module, UZModuleContext moduleContext) {
		try {
			Object instance = modules.get(module);
			if (instance == null) {
				String className = findModuleClass(module);
				if (className == null) {
					return null;
				}
				// The module constructor receives this view as its UZWebView; the instance is
				// cached below.
				instance = Class.forName(className).getConstructor(UZWebView.class).newInstance(this);
				modules.put(module, instance);
			}
			// Example: method "open" on a cached module calls its public
			// jsmethod_open(UZModuleContext).
			Method target = instance.getClass().getMethod("jsmethod_" + method, UZModuleContext.class);
			return target.invoke(instance, moduleContext);
		} catch (InvocationTargetException e) {
			// An exception thrown inside the module method is rethrown unwrapped, as the cause of
			// a RuntimeException.
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			// A missing class, constructor or method is logged and gives null; module.json read
			// errors also reach here as ClassNotFoundException.
			console.log(Log.ERROR, "module " + module + "." + method + ": " + e, null);
			return null;
		}
	}

	private static String findModuleClass(String module) throws ClassNotFoundException {
		try {
			// Every module.json visible to the class loader is searched in order, and the first
			// matching name wins.
			Enumeration<URL> lists = AppWebView.class.getClassLoader().getResources(MODULE_LIST);
			while (lists.hasMoreElements()) {
				JSONArray list;
				try (InputStream in = lists.nextElement().openStream()) {
					list = new JSONArray(new String(UZCoreUtil.readAll(in), "UTF-8"));
				}
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.optJSONObject(i);
					if (item != null && module.equals(item.optString("name"))) {
						// An entry without "class" returns an empty string, which Class.forName
						// cannot load, so invoke logs it.
						return item.optString("class");
					}
				}
			}
		} catch (IOException | org.json.JSONException e) {
			throw new ClassNotFoundException(module, e);
		}
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		bridge.onActivityResult(requestCode, resultCode, data);
	}

	public void release() {
		// The bridge is destroyed before the WebView it belongs to.
		bridge.destroy();
		destroy();
	}

	public void showFrame(FrameVisibilityParams opts, boolean toTop) {
		// Frames are looked up by name in this view's window; an unknown name does nothing.
		AppWebView frame = windowStack.frameOf(this, opts.name);
		if (frame == null) {
			return;
		}
		frame.setVisibility(opts.hidden ? GONE : VISIBLE);
		if (toTop) {
			frame.bringToFront();
		}
	}

	public void pauseView() {
		onPause();
	}

	public void resumeView() {
		onResume();
	}

	public void addWidgetView(FrameParams opts) {
		windowStack.addFrame(this, opts, null);
	}

	public void removeWidgetView(FrameParams opts) {
		windowStack.removeFrame(this, opts);
	}

	/** 下翻一页，bottom 时到底部；返回是否滚动了 */
	public boolean scrollDownPage(boolean bottom) {
		// max is the scaled content height minus the view height, never below 0. Example: content
		// 1000, scale 2 and height 800 give max 1200; from 600, one page down goes to min(1200,
		// 1400) = 1200.
		int max = Math.max(0, (int) (getContentHeight() * getScale()) - getHeight());
		return scrollToPosition(getScrollX(), bottom ? max : Math.min(max, getScrollY() + getHeight()));
	}

	public boolean scrollUpPage(boolean top) {
		// A page up is floored at 0.
		return scrollToPosition(getScrollX(), top ? 0 : Math.max(0, getScrollY() - getHeight()));
	}

	public boolean scrollToPosition(int x, int y) {
		int oldX = getScrollX();
		int oldY = getScrollY();
		scrollTo(x, y);
		// The position is compared before and after scrollTo, so a scroll that moves nothing
		// returns false.
		return oldX != getScrollX() || oldY != getScrollY();
	}

	public boolean scrollByOffset(int x, int y) {
		return scrollToPosition(getScrollX() + x, getScrollY() + y);
	}

	/** 页面的按键先交给 window 栈：页面的监听或返回键关闭 window */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The window stack sees each key first; the default WebView handling runs only when the
		// stack does not consume it.
		return windowStack.onKey(this, event) || super.dispatchKeyEvent(event);
	}

	/** 在屏幕上的边界 */
	@Override
	public int getEdge(int gravity) {
		int[] location = new int[2];
		// Coordinates are absolute on screen. Example: location (10, 20) with width 300 gives 310
		// for RIGHT.
		getLocationOnScreen(location);
		switch (gravity) {
			case Gravity.TOP:
				return location[1];
			case Gravity.BOTTOM:
				return location[1] + getHeight();
			case Gravity.LEFT:
				return location[0];
			default:
				// RIGHT and any other gravity value fall here.
				return location[0] + getWidth();
		}
	}

	/** 在父视图中的区域 */
	@Override
	public FocusRect getFocusRect() {
		// Frames are named by frame name, windows by window name. The bounds are relative to the
		// parent view.
		FocusRect rect = new FocusRect(frameName != null ? frameName : windowName);
		rect.left = getLeft();
		rect.top = getTop();
		rect.right = getRight();
		rect.bottom = getBottom();
		return rect;
	}
}
