/*
 * Binds one controller to each Activity and replaces the Activity's content with a FrameLayout in
 * which each widget's WindowStack gets its own full-size layer, stacked in opening order. start
 * must run first, because it stores the ModuleHost that openWidget reuses later. closeWidget
 * removes layers starting from the top and finishes the Activity once none remain. The caller
 * field, set from the JavaScript bridge, decides which widget and frame the getters describe, and
 * the top stack is used when no caller is set. Orientation, screen-on, full screen and visibility
 * settings apply to the whole Activity window or content.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.page.WindowStack;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ModuleHost;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameParams;
import com.uzmap.pkg.uzcore.uzmodule.params.WidgetParams;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowParams;
import com.uzmap.pkg.uzcore.web.BlockingFrameLayout;
import com.uzmap.pkg.uzcore.widget.WidgetEntry;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** 一个 Activity 的窗口：每个打开的 widget 一个 WindowStack，后打开的在上 */
public class WindowController {

	/**
	 * Name given to each widget's start window.
	 */
	public static final String ROOT = "root";

	/**
	 * One controller per Context; get and destroy both lock on the class, so a lookup and a
	 * removal do not interleave.
	 */
	private static final Map<Context, WindowController> controllers = new WeakHashMap<>();

	private final Activity activity;
	private final FrameLayout content;
	/**
	 * List order matches the layers' view order, and the last element is the topmost stack.
	 */
	private final List<WindowStack> stacks = new ArrayList<>();
	private ModuleHost host;
	/** 正在调用原生的页面，由其 JavaScript 接口告知 */
	private AppWebView caller;

	/**
	 * setContentView replaces any content the Activity had before.
	 */
	private WindowController(Activity activity) {
		this.activity = activity;
		this.content = new FrameLayout(activity);
		activity.setContentView(content);
	}

	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException; the first
	 * call for a context builds and registers its controller.
	 */
	public static synchronized WindowController get(Context context) {
		WindowController controller = controllers.get(context);
		if (controller == null) {
			controller = new WindowController((Activity) context);
			controllers.put(context, controller);
		}
		return controller;
	}

	/** 打开主 widget 的起始页作为 root window，启动遮罩覆盖其上 */
	public AppWebView start(ModuleHost host, UZWidgetInfo widget) {
		this.host = host;
		// Each call adds a new layer, so calling start twice leaves two stacks.
		WindowStack stack = newStack(host, widget);
		// Flow type 1 first closes the windows of the new stack, which is empty here, so the start
		// page becomes that stack's root.
		AppWebView root = stack.openWindow(1, null, startPage(widget, ROOT, null));
		// The blocking cover stays over the root window until WindowStack.notifyViewReady
		// dismisses it.
		stack.setCover(stack.findWindow(ROOT), new BlockingFrameLayout(activity));
		return root;
	}

	private WindowStack newStack(ModuleHost host, UZWidgetInfo widget) {
		FrameLayout layer = new FrameLayout(activity);
		// addView appends the layer, so it draws above every earlier layer.
		content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		WindowStack stack = new WindowStack(host, widget, layer);
		stacks.add(stack);
		return stack;
	}

	public static WindowParams startPage(UZWidgetInfo widget, String name, String pageParam) {
		WindowParams opts = new WindowParams(null, null, false);
		opts.name = name;
		// The URL is the widget path joined directly with src, and no separator is added.
		opts.url = widget.widgetPath() + widget.src;
		opts.pageParam = pageParam;
		// For secure widgets the URL is rewritten through PathUtils.toContentsUrl.
		if (widget.secure) {
			opts.url = PathUtils.toContentsUrl(opts.url);
		}
		return opts;
	}

	public WindowStack getCurrentStack() {
		// Null when no widget is open.
		return stacks.isEmpty() ? null : stacks.get(stacks.size() - 1);
	}

	public void setCaller(AppWebView page) {
		caller = page;
	}

	/** 调用页所在的 widget，还没有调用时为最上层的 */
	public UZWidgetInfo getCurrentWidget() {
		// Example: after a bridge call from a page in the first widget, this returns that widget
		// even while a second widget is on top.
		WindowStack stack = caller != null ? caller.getWindowStack() : getCurrentStack();
		return stack != null ? stack.getWidgetInfo() : null;
	}

	public List<AppWebView> getWebViews() {
		List<AppWebView> ret = new ArrayList<>();
		for (WindowStack stack : stacks) {
			ret.addAll(stack.getWebViews());
		}
		return ret;
	}

	public String getFrameName() {
		// Gives an empty string rather than null when no caller is set or the caller has no frame
		// name.
		return caller != null && caller.getFrameName() != null ? caller.getFrameName() : "";
	}

	public String getFramePath() {
		return caller != null && caller.getUrl() != null ? caller.getUrl() : "";
	}

	public String getViewSize() {
		// Pixel size divided by density and rounded: 1080 px at density 2.75 gives 392.7, reported
		// as 393; both values are 0 before layout.
		float density = activity.getResources().getDisplayMetrics().density;
		return new JsonBuilder().put("width", Math.round(content.getWidth() / density))
				.put("height", Math.round(content.getHeight() / density)).build().toString();
	}

	public void destroy() {
		// Pages are released before the mapping is dropped, so a later get for the same Activity
		// builds a fresh controller.
		for (AppWebView webView : getWebViews()) {
			webView.release();
		}
		// Takes the same class lock as the static synchronized get.
		synchronized (WindowController.class) {
			controllers.remove(activity);
		}
	}

	/** 在当前 widget 之上打开 widget 的起始页，打开参数中的 pageParam 为页面的 pageParam */
	public void openWidget(WidgetEntry widget) {
		// Only pageParam from the launch params reaches the page.
		String pageParam = widget.launchParams != null ? widget.launchParams.pageParam : null;
		// Uses the host stored by start, so start must have run before this.
		newStack(host, widget).openWindow(1, null, startPage(widget, ROOT, pageParam));
	}

	/** 关闭指定的（默认最上层的）widget，最后一个关闭时结束 Activity */
	public void closeWidget(WidgetParams opts, boolean force) {
		// Walks from the top, so a null widgetId picks the topmost stack and, among duplicates,
		// the topmost match; at most one stack closes per call.
		for (int i = stacks.size() - 1; i >= 0; i--) {
			WindowStack stack = stacks.get(i);
			if (opts.widgetId == null || opts.widgetId.equals(stack.getWidgetInfo().id)) {
				// All windows, root included, are released before the layer view is removed.
				stack.closeWindows(false);
				content.removeView(stack.getContainer());
				stacks.remove(i);
				break;
			}
		}
		// The Activity also finishes when nothing matched and no stack was open.
		if (stacks.isEmpty()) {
			activity.finish();
		}
	}

	public void closeAllWindows() {
		WindowStack stack = getCurrentStack();
		if (stack != null) {
			// The root window is kept, so the widget's start page stays open.
			stack.closeWindows(true);
		}
	}

	public void refresh() {
		content.requestApplyInsets();
		content.requestLayout();
	}

	public void hide(boolean animated, PageAnimation animation) {
		setVisible(false, animated ? animation : null);
	}

	public void show(boolean animated, PageAnimation animation) {
		setVisible(true, animated ? animation : null);
	}

	private void setVisible(boolean visible, PageAnimation animation) {
		// An animation starts only when one is given; hide and show pass null when animated is
		// false.
		Animation anim = animation != null ? animation.create(visible) : null;
		if (anim != null) {
			content.startAnimation(anim);
		}
		// GONE rather than INVISIBLE, so the content also stops taking layout space.
		content.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 清除 frame 保存的状态（浏览历史），name 为空时为全部 frame */
	public void clearStates(String name) {
		for (AppWebView webView : getWebViews()) {
			// Pages without a frame name are skipped, even when name is null.
			if (webView.getFrameName() != null && (name == null || name.equals(webView.getFrameName()))) {
				webView.clearHistory();
			}
		}
	}

	public void setOrientation(int orientation) {
		activity.setRequestedOrientation(orientation);
	}

	public void setKeepScreenOn(boolean keepScreenOn) {
		int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// The mask limits the change to this one flag, and the other window flags keep their
		// values.
		activity.getWindow().setFlags(keepScreenOn ? flag : 0, flag);
	}

	/** optNav: 也隐藏导航栏 */
	public void setFullScreen(boolean fullScreen, boolean optNav) {
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setFlags(fullScreen ? flag : 0, flag);
		View decor = activity.getWindow().getDecorView();
		// The navigation bits are set only when both arguments are true and are cleared in every
		// other case, so leaving full screen always brings the navigation bar back.
		int nav = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		int ui = decor.getSystemUiVisibility();
		decor.setSystemUiVisibility(fullScreen && optNav ? ui | nav : ui & ~nav);
	}

	public void addFrame(AppWebView caller, FrameParams opts) {
		WindowStack stack = getCurrentStack();
		// The frame goes into the top window of the top stack, which need not be the caller's
		// window.
		WindowStack.Window window = stack != null ? stack.topWindow() : null;
		if (window != null && !opts.isInvalid()) {
			// The caller's base URL is handed to opts before the frame is added.
			opts.setBaseUrl(caller.getBaseUrl());
			window.webView.addWidgetView(opts);
		}
	}

	/** 在 name（默认调用者的 window）与 frameName 所指的页面中执行 script */
	public void execScript(AppWebView caller, UZModuleContext moduleContext) {
		String name = moduleContext.optString("name");
		// An empty name falls back to the caller's own window, and the lookup stays inside the
		// caller's stack.
		AppWebView page = caller.getWindowStack().findPage(name.isEmpty() ? caller.getWindowName() : name,
				moduleContext.optString("frameName"));
		String script = moduleContext.optString("script");
		// Nothing runs when the page is not found or the script is empty.
		if (page != null && !script.isEmpty()) {
			page.evaluate(script);
		}
	}
}
