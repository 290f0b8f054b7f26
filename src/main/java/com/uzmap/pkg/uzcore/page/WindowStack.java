/*
 * Keeps one widget's windows in a list whose order matches their views in the container, with the
 * last one on top; each window's FrameLayout holds its page and the frames added to it. The first
 * window opened into an empty stack becomes root, which the back key, closeView and closeWindow
 * refuse to close, while closeWindows(false), which flow type 1 also calls, does remove it. Frames
 * are found by name within a window through findPage and frameOf. Every page removal goes through
 * release, so the page's event listeners leave with it. One cover and one fullscreen page are kept
 * as state shared across calls.
 */
package com.uzmap.pkg.uzcore.page;

import android.graphics.Insets;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.deepe.common.util.TextUtil;
import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.LoadStateListener;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.WindowController;
import com.uzmap.pkg.uzcore.external.ExternalEvents;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.external.ToastView;
import com.uzmap.pkg.uzcore.ui.NotificationBar;
import com.uzmap.pkg.uzcore.ui.ViewInsets;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ModuleHost;
import com.uzmap.pkg.uzcore.uzmodule.params.EventParams;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameDataParams;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameOptions;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameOrderParams;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameParams;
import com.uzmap.pkg.uzcore.uzmodule.params.KeyListenerParams;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;
import com.uzmap.pkg.uzcore.uzmodule.params.NavigationParams;
import com.uzmap.pkg.uzcore.uzmodule.params.PageEventParams;
import com.uzmap.pkg.uzcore.uzmodule.params.PageParams;
import com.uzmap.pkg.uzcore.uzmodule.params.TypedParams;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowParams;
import com.uzmap.pkg.uzcore.web.BlockingFrameLayout;
import com.uzmap.pkg.uzcore.web.FocusRect;
import com.uzmap.pkg.uzcore.web.PageTemplates;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 一个 widget 的 window 栈，每个 window 是一个持有其 AppWebView（及其 frame）的视图 */
public class WindowStack implements PageManager {

	private final ModuleHost host;
	private final UZWidgetInfo widget;
	private final FrameLayout container;
	/**
	 * List order is z-order, because raise moves a window to the end while bringing its view to
	 * the front.
	 */
	private final List<Window> windows = new ArrayList<>();
	/**
	 * Set by setCover and cleared by the first notifyViewReady.
	 */
	private BlockingFrameLayout cover;
	/** 最先打开的 window，不会被 closeWin 关闭 */
	private Window root;
	/** 页面事件的监听（添加监听的调用），事件经其回调送达 */
	private final List<EventParams> eventListeners = new CopyOnWriteArrayList<>();

	/**
	 * Returns the live list, not a copy; because the list is copy-on-write, an iteration sees a
	 * snapshot even while release removes entries.
	 */
	public List<EventParams> getEventListeners() {
		return eventListeners;
	}

	/**
	 * A window's view holds its page at full size plus frames added directly or through groups,
	 * and frames lists every frame of the window, whichever parent holds it.
	 */
	public static class Window {
		public final String name;
		public final FrameLayout view;
		public final AppWebView webView;
		public final List<AppWebView> frames = new ArrayList<>();

		Window(String name, FrameLayout view, AppWebView webView) {
			this.name = name;
			this.view = view;
			this.webView = webView;
		}
	}

	public WindowStack(ModuleHost host, UZWidgetInfo widget, FrameLayout container) {
		this.host = host;
		this.widget = widget;
		this.container = container;
	}

	public UZWidgetInfo getWidgetInfo() {
		return widget;
	}

	public FrameLayout getContainer() {
		return container;
	}

	/**
	 * Returns the first window with exactly that name; a null name matches nothing.
	 */
	public Window findWindow(String name) {
		for (Window window : windows) {
			if (window.name.equals(name)) {
				return window;
			}
		}
		return null;
	}

	/**
	 * Matches a window by its page or by any of its frames.
	 */
	public Window windowOf(AppWebView webView) {
		for (Window window : windows) {
			if (window.webView == webView || window.frames.contains(webView)) {
				return window;
			}
		}
		return null;
	}

	public Window topWindow() {
		return windows.isEmpty() ? null : windows.get(windows.size() - 1);
	}

	/** 打开 window：同名的已打开 window 被提到最前；flowType 为 1 时新页面取代整个栈 */
	public AppWebView openWindow(int flowType, AppWebView opener, WindowParams opts) {
		// Unnamed windows get a generated name, so they can still be found by name later.
		if (TextUtil.isEmpty(opts.name)) {
			opts.name = WindowParams.generateName();
		}
		// Windows are closed before the name lookup, so with flow type 1 an open window of the
		// same name is replaced rather than raised.
		if (flowType == 1) {
			closeWindows(false);
		}
		Window window = findWindow(opts.name);
		// An open window with this name is raised as it is; its page is not reloaded, and the new
		// URL and pageParam are ignored.
		if (window != null) {
			raise(window);
			return window.webView;
		}
		FrameLayout view = new FrameLayout(container.getContext());
		// Window pages are created with a null frame name, while frames get theirs from opts.
		AppWebView webView = new AppWebView(container.getContext(), host, this, opts.name, null);
		view.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		window = new Window(opts.name, view, webView);
		// root is assigned only when the stack is empty, which is always true after flow type 1.
		if (windows.isEmpty()) {
			root = window;
		}
		windows.add(window);
		container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.load(opts.url, opts.pageParam);
		return webView;
	}

	private void raise(Window window) {
		windows.remove(window);
		windows.add(window);
		// Also undoes an earlier hideWindow.
		window.view.setVisibility(View.VISIBLE);
		window.view.bringToFront();
	}

	/** 关闭全部 window，keepRoot 时留下 root */
	public void closeWindows(boolean keepRoot) {
		// Iterates over a copy because removeWindow edits windows.
		for (Window window : new ArrayList<>(windows)) {
			if (!keepRoot || window != root) {
				removeWindow(window);
			}
		}
	}

	void removeWindow(Window window) {
		windows.remove(window);
		container.removeView(window.view);
		// Frames are released before the window's own page.
		for (AppWebView frame : window.frames) {
			release(frame);
		}
		release(window.webView);
	}

	/** 释放页面，其事件监听随之移除 */
	private void release(AppWebView page) {
		// Listeners registered by the page are dropped first, so they no longer stay in this
		// stack's list.
		eventListeners.removeIf(listener -> listener.caller() == page);
		page.release();
	}

	public List<AppWebView> getWebViews() {
		// Lists the bottom window first, each page followed by its frames in the order they were
		// added.
		List<AppWebView> ret = new ArrayList<>();
		for (Window window : windows) {
			ret.add(window.webView);
			ret.addAll(window.frames);
		}
		return ret;
	}

	/** caller 所在 window 中名为 name 的 frame，name 为空时为 caller 本身 */
	public AppWebView frameOf(AppWebView caller, String name) {
		// Example: name "nav" finds the frame "nav" inside the caller's window, while an empty
		// name returns the caller itself, which may be a window page.
		return TextUtil.isEmpty(name) ? caller : findPage(caller.getWindowName(), name);
	}

	/** 在 caller 的 window（或其中的 parent）中打开 frame，已打开的同名 frame 显示并提到最前 */
	public AppWebView addFrame(AppWebView caller, FrameParams opts, ViewGroup parent) {
		Window window = windowOf(caller);
		// Null when the caller is in no window of this stack or when no URL is given.
		if (window == null || TextUtil.isEmpty(opts.url)) {
			return null;
		}
		// An unnamed frame always creates a new frame.
		AppWebView frame = TextUtil.isEmpty(opts.name) ? null : frameOf(caller, opts.name);
		// A reused frame is only shown and brought to the front; the opts, URL included, are
		// ignored.
		if (frame != null) {
			setShown(frame, true);
			frame.bringToFront();
			return frame;
		}
		opts.setBaseUrl(caller.getBaseUrl());
		opts.applySecurity(widget.secure, null, widget);
		// The frame is given its window's name and its own frame name, which findPage uses to
		// reach it later.
		frame = new AppWebView(container.getContext(), host, this, window.name, opts.name);
		style(frame, opts);
		// The frame is listed in frames even when it is placed in a group, so window-wide lookups
		// and release still see it.
		window.frames.add(frame);
		(parent != null ? parent : window.view).addView(frame);
		frame.load(opts.url, opts.pageParam);
		return frame;
	}

	public List<PageInfo> getWindows() {
		List<PageInfo> ret = new ArrayList<>();
		for (Window window : windows) {
			ret.add(new PageInfo(window.name, window.webView.getUrl()));
		}
		return ret;
	}

	/** 启动遮罩覆盖 window，直到页面通知已就绪 */
	public void setCover(Window window, BlockingFrameLayout cover) {
		this.cover = cover;
		window.view.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Once the cover is dismissed, its listener removes the cover view from the window.
		cover.setListener(() -> window.view.removeView(cover));
	}

	public void notifyViewReady(AppWebView webView) {
		// A ready notice from any page dismisses the cover, and clearing the field makes later
		// notices do nothing.
		if (cover != null) {
			cover.dismiss();
			cover = null;
		}
	}

	public void showWindow(AppWebView caller, WindowParams opts) {
		// With no name the caller's own window is used; it is made visible but not raised.
		Window window = TextUtil.isEmpty(opts.name) ? windowOf(caller) : findWindow(opts.name);
		if (window != null) {
			window.view.setVisibility(View.VISIBLE);
		}
	}

	/** 关闭指定的 window（默认调用者的），root 不会被关闭 */
	public void closeWindow(WindowParams opts) {
		// Looks the window up by name only, and an unmatched name does nothing.
		Window window = findWindow(opts.name);
		if (window != null && window != root) {
			removeWindow(window);
		}
	}

	public void hideWindow(WindowParams opts) {
		Window window = findWindow(opts.name);
		if (window != null) {
			// A hidden window keeps its place in the list and stays open.
			window.view.setVisibility(View.GONE);
		}
	}

	public void raiseWindow(WindowParams opts) {
		Window window = findWindow(opts.name);
		if (window != null) {
			raise(window);
		}
	}

	/** 按名称查找页面：frameName 为空时为 window 本身 */
	public AppWebView findPage(String name, String frameName) {
		Window window = findWindow(name);
		// With no frame name the window's page is returned, and a missing window gives null in
		// either case.
		if (window == null || TextUtil.isEmpty(frameName)) {
			return window != null ? window.webView : null;
		}
		for (AppWebView frame : window.frames) {
			// Frames match by frame name, and the first match wins.
			if (frameName.equals(frame.getFrameName())) {
				return frame;
			}
		}
		return null;
	}

	public void showToast(ToastView.Options toast) {
		ToastView.show(container.getContext(), toast);
	}

	public void showNotification(NotificationBar.Options options) {
		new NotificationBar(container.getContext(), options).show(container);
	}

	/** 聚焦或移出页面中的输入框（inputId 为空时为当前聚焦的元素），name 为空时为调用者 */
	public void focusInput(AppWebView caller, String name, boolean focus, String inputId) {
		// A named target is looked up as a window page, never as a frame.
		AppWebView page = TextUtil.isEmpty(name) ? caller : findPage(name, null);
		if (page == null) {
			return;
		}
		if (focus) {
			// Native focus is requested only when focusing; blurring leaves native focus where it
			// is.
			page.requestFocus();
		}
		String element = TextUtil.isEmpty(inputId) ? "document.activeElement"
				: "document.getElementById(" + JSONObject.quote(inputId) + ")";
		// Example: focus with no id runs (function(e){if(e)e.focus();})(document.activeElement);
		// the if check skips a missing element.
		page.evaluate("(function(e){if(e)e." + (focus ? "focus" : "blur") + "();})(" + element + ");");
	}

	/** 方向键在调用者所在 window 的页面之间移动焦点 */
	public boolean handleKeyEvent(AppWebView caller, int keyCode) {
		Window window = windowOf(caller);
		// Only the four D-pad arrows, UP through RIGHT, are handled, and any other key returns
		// false.
		if (window == null || keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_RIGHT) {
			return false;
		}
		List<AppWebView> pages = new ArrayList<>(window.frames);
		// The window page is tried first, then the frames in the order they were added, and the
		// caller is tried last, within itself.
		pages.add(0, window.webView);
		for (AppWebView next : pages) {
			if (next != caller && FocusRect.findNextFocus(caller, next, window.view, keyCode) != null) {
				return true;
			}
		}
		return FocusRect.findNextFocus(caller, caller, window.view, keyCode) != null;
	}

	public void setKeyListener(AppWebView caller, KeyListenerParams opts) {
		// One listener per key code; a later call for the same code replaces the earlier listener.
		caller.keyListeners.put(opts.keyCode, opts);
	}

	/** 页面的按键：有监听时交给页面，否则返回键关闭页面所在的 window（root 除外） */
	public boolean onKey(AppWebView webView, KeyEvent event) {
		KeyListenerParams listener = webView.keyListeners.get(event.getKeyCode());
		Window window = windowOf(webView);
		// Without a listener only the back key is handled, and only in a window other than root.
		if (listener == null && (event.getKeyCode() != KeyEvent.KEYCODE_BACK || window == null
				|| window == root)) {
			return false;
		}
		// Both down and up return true so the whole press is consumed, but the action happens only
		// on up.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (listener != null) {
				listener.success(new JsonBuilder().put("keyCode", event.getKeyCode()).build(), false);
			} else {
				removeWindow(window);
			}
		}
		return true;
	}

	public void loadViewContent(AppWebView caller, ModuleParams opts) {
		// A matching window name wins; otherwise the name refers to a frame in the caller's
		// window, and an empty name means the caller itself.
		Window window = findWindow(opts.optString("name"));
		AppWebView view = window != null ? window.webView : frameOf(caller, opts.optString("name"));
		if (view == null) {
			return;
		}
		// data takes priority over url, and with neither set nothing loads.
		if (!opts.isNull("data")) {
			// The data is wrapped by PageTemplates.wrapInPage and loaded at the page's own base
			// URL.
			view.loadDataWithBaseURL(view.getBaseUrl(), PageTemplates.wrapInPage(opts.optString("data")),
					"text/html", "utf-8", null);
		} else if (!opts.isNull("url")) {
			view.load(opts.makeRealPath(opts.optString("url")), null);
		}
	}

	public void resizeView(AppWebView caller, ModuleParams opts) {
		// Places the caller itself by rect.
		place(caller, opts.optJSONContext("rect"));
	}

	/** 页面关闭：frame 被移除，window 被关闭（root 除外） */
	public void closeView(AppWebView caller) {
		Window window = windowOf(caller);
		// A frame is removed, while a window page closes its whole window unless that window is
		// root.
		if (window != null && window.webView != caller) {
			removeFrame(caller);
		} else if (window != null && window != root) {
			removeWindow(window);
		}
	}

	/** 页面的事件（如 viewappear）以其 name 与 extra 发给监听该事件的页面 */
	public void notifyPageEvent(AppWebView caller, PageEventParams opts) {
		// The whole params JSON is sent as the event, together with the caller.
		ExternalEvents.sendEvent(new EventParams(opts.getJSONContext().toString(), caller, 2));
	}

	/** 页面改为载入新的 url */
	public void notifyPageChanged(AppWebView caller, PageEventParams opts) {
		// A null url leaves the page as it is.
		if (opts.url != null) {
			caller.load(opts.url, opts.pageParam);
		}
	}

	public void notifyPageClosed(AppWebView caller, PageEventParams opts) {
		closeView(caller);
	}

	public void navigate(NavigationParams opts) {
		// The page is found by window and frame name; a URL takes priority over history, and any
		// type other than forward goes back.
		AppWebView page = findPage(opts.name, opts.frameName);
		if (page == null) {
			return;
		}
		if (!TextUtil.isEmpty(opts.url)) {
			page.load(opts.url, null);
		} else if ("forward".equals(opts.type)) {
			page.goForward();
		} else {
			page.goBack();
		}
	}

	/** 关闭全部 window，重新打开 widget 的起始页 */
	public void resetView() {
		// Flow type 1 closes every window, root included, so the start page becomes the new root.
		openWindow(1, null, WindowController.startPage(widget, WindowController.ROOT, null));
	}

	/**
	 * Only one page can be fullscreen at a time, and its earlier layout params are kept here so
	 * they can be restored.
	 */
	private AppWebView fullscreenView;
	private ViewGroup.LayoutParams fullscreenParams;

	/** 调用者铺满其 window 并隐藏状态栏，取消时恢复 */
	public void setFullscreen(AppWebView caller, boolean fullscreen) {
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// A second fullscreen request while a page is already fullscreen, or an exit request from
		// a different page, returns early without changing the window flag.
		if (fullscreen && fullscreenView == null) {
			fullscreenView = caller;
			fullscreenParams = caller.getLayoutParams();
			caller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (!fullscreen && fullscreenView == caller) {
			caller.setLayoutParams(fullscreenParams);
			fullscreenView = null;
		} else {
			return;
		}
		((android.app.Activity) host.context()).getWindow().setFlags(fullscreen ? flag : 0, flag);
	}

	public void setFrameLayout(AppWebView caller, PageEventParams opts) {
		restyle(frameOf(caller, opts.optString("name")), opts);
	}

	public void setFrameStyle(AppWebView caller, FrameOptions opts) {
		restyle(frameOf(caller, opts.name), opts);
	}

	/**
	 * A null frame is ignored, and a URL in opts reloads the frame after styling.
	 */
	private static void restyle(AppWebView frame, PageParams opts) {
		if (frame == null) {
			return;
		}
		style(frame, opts);
		if (opts.url != null) {
			frame.load(opts.url, opts.pageParam);
		}
	}

	/** rect、hidden 与 bgColor，缺省的不变 */
	private static void style(View view, ModuleParams opts) {
		place(view, opts.optJSONContext("rect"));
		// hidden true gives GONE and false gives VISIBLE; a missing key keeps the current
		// visibility.
		if (!opts.isNull("hidden")) {
			view.setVisibility(opts.optBoolean("hidden") ? View.GONE : View.VISIBLE);
		}
		if (!opts.isNull("bgColor")) {
			view.setBackgroundColor(TextUtil.parseColor(opts.optString("bgColor")));
		}
	}

	/** 按 rect 的 x、y、w、h（dip）放置视图，缺省的不变，w、h 为 "auto" 时填满 */
	private static void place(View view, JSONObject rect) {
		// A missing rect leaves the layout untouched.
		if (view == null || rect == null) {
			return;
		}
		ViewGroup.LayoutParams old = view.getLayoutParams();
		// Params of another layout type are replaced by full-size FrameLayout params before the
		// rect is applied.
		FrameLayout.LayoutParams lp = old instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) old
				: new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Example at density 2: rect {x:10,w:"auto"} sets leftMargin to 20 px, makes width
		// MATCH_PARENT, and leaves topMargin and height as they were.
		lp.leftMargin = rect.has("x") ? UZCoreUtil.dipToPix(rect.optInt("x")) : lp.leftMargin;
		lp.topMargin = rect.has("y") ? UZCoreUtil.dipToPix(rect.optInt("y")) : lp.topMargin;
		lp.width = size(rect, "w", lp.width);
		lp.height = size(rect, "h", lp.height);
		view.setLayoutParams(lp);
	}

	private static int size(JSONObject rect, String key, int def) {
		if (!rect.has(key)) {
			return def;
		}
		// A non-numeric value such as "auto" reads as -1, so it and any negative number mean
		// MATCH_PARENT; 100 at density 2 gives 200 px.
		int value = rect.optInt(key, -1);
		return value < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : UZCoreUtil.dipToPix(value);
	}

	public void setFrameOpacity(AppWebView caller, FrameOptions opts) {
		AppWebView frame = frameOf(caller, opts.name);
		if (frame != null) {
			// A missing opacity means fully opaque, 1.
			frame.setAlpha((float) opts.optDouble("opacity", 1));
		}
	}

	public void setFrameSize(AppWebView caller, FrameOptions opts) {
		// Same as setFramePosition, which takes the caller from opts rather than from this
		// argument.
		setFramePosition(opts);
	}

	public void setFrameMargin(AppWebView caller, FrameOptions opts) {
		AppWebView frame = frameOf(caller, opts.name);
		if (frame == null) {
			return;
		}
		// Frames sit in a FrameLayout, so their params are FrameLayout params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
		lp.setMargins(UZCoreUtil.dipToPix(opts.optInt("marginLeft")), UZCoreUtil.dipToPix(opts.optInt("marginTop")),
				UZCoreUtil.dipToPix(opts.optInt("marginRight")), UZCoreUtil.dipToPix(opts.optInt("marginBottom")));
		frame.setLayoutParams(lp);
	}

	public void updateFrame(AppWebView caller, FrameDataParams opts) {
		AppWebView frame = frameOf(caller, opts.name);
		if (frame != null) {
			// Replaces the frame's content with the raw data at the frame's base URL, without the
			// template wrap that loadViewContent adds.
			frame.loadDataWithBaseURL(frame.getBaseUrl(), opts.data, "text/html", "utf-8", null);
		}
	}

	public void removeFrame(AppWebView caller, FrameOptions opts) {
		removeFrame(frameOf(caller, opts.name));
	}

	private void removeFrame(AppWebView frame) {
		Window window = windowOf(frame);
		// Only pages listed as frames are removed, so a window page or null is left untouched.
		if (window == null || !window.frames.remove(frame)) {
			return;
		}
		((ViewGroup) frame.getParent()).removeView(frame);
		release(frame);
	}

	public List<PageInfo> getFrames() {
		List<PageInfo> ret = new ArrayList<>();
		for (Window window : windows) {
			for (AppWebView frame : window.frames) {
				ret.add(new PageInfo(frame.getFrameName(), frame.getUrl()));
			}
		}
		return ret;
	}

	public void addProgressListener(AppWebView caller, String frameName, LoadStateListener listener) {
		// An empty frameName attaches the listener to the caller.
		AppWebView frame = frameOf(caller, frameName);
		if (frame != null) {
			frame.setLoadStateListener(listener);
		}
	}

	@Override
	public void reorderFrame(FrameOrderParams opts) {
		AppWebView from = frameOf(opts.caller(), opts.from);
		AppWebView to = TextUtil.isEmpty(opts.to) ? null : frameOf(opts.caller(), opts.to);
		if (from == null || from.getParent() == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) from.getParent();
		// from is removed before any index is read, so the indexes are counted without it.
		parent.removeView(from);
		// By default, front puts the frame last, on top, and otherwise just above the window page;
		// in a group, which does not hold that page, indexOfChild gives -1, so the frame goes to
		// index 0.
		int index = opts.front ? parent.getChildCount() : parent.indexOfChild(windowOf(from).webView) + 1;
		if (to != null && to.getParent() == parent) {
			// With a target in the same parent, front places the frame just above the target and
			// otherwise just below it: a target at index 2 gives 3 or 2.
			index = parent.indexOfChild(to) + (opts.front ? 1 : 0);
		}
		parent.addView(from, index);
	}

	@Override
	public ViewInsets getInsets() {
		// Null until the container is attached to a window.
		WindowInsets insets = container.getRootWindowInsets();
		if (insets == null) {
			return null;
		}
		// System bar insets in pixels are converted to dip: 84 px at density 2.75 gives 30.5,
		// rounded to 31.
		Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
		float density = container.getResources().getDisplayMetrics().density;
		ViewInsets ret = new ViewInsets();
		ret.top = Math.round(bars.top / density);
		ret.left = Math.round(bars.left / density);
		ret.bottom = Math.round(bars.bottom / density);
		ret.right = Math.round(bars.right / density);
		return ret;
	}

	@Override
	public boolean checkOpenFrame(String name, AppWebView caller) {
		AppWebView frame = frameOf(caller, name);
		// True only when the frame exists and is VISIBLE.
		return frame != null && frame.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean openFrame(String name, AppWebView caller) {
		return setShown(frameOf(caller, name), true);
	}

	@Override
	public boolean checkCloseFrame(String name, AppWebView caller) {
		// Uses the same test as opening: true while the frame is visible.
		return checkOpenFrame(name, caller);
	}

	@Override
	public boolean closeFrame(String name, AppWebView caller) {
		return setShown(frameOf(caller, name), false);
	}

	/**
	 * Returns false only when no frame was found.
	 */
	private static boolean setShown(View frame, boolean shown) {
		if (frame == null) {
			return false;
		}
		frame.setVisibility(shown ? View.VISIBLE : View.GONE);
		return true;
	}

	@Override
	public void setFramePosition(FrameOptions opts) {
		// The whole params JSON is read as the rect, so x, y, w and h sit at its top level.
		place(frameOf(opts.caller(), opts.name), opts.getJSONContext());
	}

	@Override
	public void handleFrameGroup(TypedParams opts) {
		Window window = windowOf(opts.caller());
		if (window == null) {
			return;
		}
		// Groups are found by tag inside the caller's window, so the same name in another window
		// is a different group.
		String tag = "group:" + opts.name;
		FrameLayout group = window.view.findViewWithTag(tag);
		// Type 113 builds the group only when it is absent; because 113 is neither 114 nor 115,
		// the call then falls through to the last branch, which shows only the child at
		// opts.index.
		if (opts.type == 113 && group == null) {
			group = new FrameLayout(container.getContext());
			group.setTag(tag);
			style(group, opts);
			window.view.addView(group);
			JSONArray frames = opts.getJSONContext().optJSONArray("frames");
			for (int i = 0; frames != null && i < frames.length(); i++) {
				// Each entry becomes a frame added to the group through addFrame, and a name
				// already open elsewhere in the window is reused where it is.
				addFrame(opts.caller(), new FrameParams(frames.optJSONObject(i).toString(), opts.caller()), group);
			}
		}
		// Any other type does nothing when the group is missing.
		if (group == null) {
			return;
		}
		if (opts.type == 114) {
			// removeFrame detaches child 0 on each pass, so the loop advances.
			while (group.getChildCount() > 0) {
				removeFrame((AppWebView) group.getChildAt(0));
			}
			window.view.removeView(group);
		} else if (opts.type == 115) {
			style(group, opts);
		} else {
			for (int i = 0; i < group.getChildCount(); i++) {
				// Every other child is set GONE, so an index outside the range hides them all.
				group.getChildAt(i).setVisibility(i == opts.index ? View.VISIBLE : View.GONE);
			}
		}
	}
}
