package com.uzmap.pkg.uzcore.page;

import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.deepe.common.util.TextUtil;
import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.LoadStateListener;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.WindowController;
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
import com.uzmap.pkg.uzcore.web.PageTemplates;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个 widget 的 window 栈，每个 window 是一个持有其 AppWebView（及其 frame）的视图
 */
public class WindowStack implements PageManager {

    private final ModuleHost host;
    private final UZWidgetInfo widget;
    private final FrameLayout container;
    private final List<Window> windows = new ArrayList<>();
    private BlockingFrameLayout cover;
    /** 页面事件的监听（添加监听的调用），事件经其回调送达 */
    private final List<EventParams> eventListeners = new CopyOnWriteArrayList<>();

    public List<EventParams> getEventListeners() {
        return eventListeners;
    }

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

    public List<Window> getWindowList() {
        return windows;
    }

    public Window findWindow(String name) {
        for (Window window : windows) {
            if (window.name.equals(name)) {
                return window;
            }
        }
        return null;
    }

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

    /**
     * 打开 window：同名的已打开 window 被提到最前；flowType 为 1 时新页面取代整个栈
     */
    public AppWebView openWindow(int flowType, AppWebView opener, WindowParams opts) {
        Window window = findWindow(opts.name);
        if (window != null) {
            windows.remove(window);
            windows.add(window);
            window.view.bringToFront();
            return window.webView;
        }
        FrameLayout view = new FrameLayout(container.getContext());
        AppWebView webView = new AppWebView(container.getContext(), host, this, opts.name, null);
        view.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (flowType == 1) {
            for (Window old : new ArrayList<>(windows)) {
                removeWindow(old);
            }
        }
        window = new Window(opts.name, view, webView);
        windows.add(window);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.load(opts.url, opts.pageParam);
        return webView;
    }

    void removeWindow(Window window) {
        windows.remove(window);
        container.removeView(window.view);
        for (AppWebView frame : window.frames) {
            frame.release();
        }
        window.webView.release();
    }

    public List<AppWebView> getWebViews() {
        List<AppWebView> ret = new ArrayList<>();
        for (Window window : windows) {
            ret.add(window.webView);
            ret.addAll(window.frames);
        }
        return ret;
    }

    /** caller 所在 window 中名为 name 的 frame，name 为空时为 caller 本身 */
    public AppWebView frameOf(AppWebView caller, String name) {
        if (TextUtil.isEmpty(name)) {
            return caller;
        }
        Window window = windowOf(caller);
        if (window != null) {
            for (AppWebView frame : window.frames) {
                if (name.equals(frame.getFrameName())) {
                    return frame;
                }
            }
        }
        return null;
    }

    /**
     * 在 caller 的 window（或其中的 parent）中打开 frame，已打开的同名 frame 显示并提到最前
     */
    public AppWebView addFrame(AppWebView caller, FrameParams opts, ViewGroup parent) {
        Window window = windowOf(caller);
        if (window == null) {
            return null;
        }
        AppWebView frame = frameOf(caller, opts.name);
        if (frame != null) {
            setShown(frame, true);
            frame.bringToFront();
            return frame;
        }
        opts.setBaseUrl(caller.getBaseUrl());
        opts.applySecurity(widget.secure, null, widget);
        frame = new AppWebView(container.getContext(), host, this, window.name, opts.name);
        style(frame, opts);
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

    /**
     * 启动遮罩覆盖 window，直到页面通知已就绪
     */
    public void setCover(Window window, BlockingFrameLayout cover) {
        this.cover = cover;
        window.view.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cover.setListener(() -> window.view.removeView(cover));
    }

    public void notifyViewReady(AppWebView webView) {
        if (cover != null) {
            cover.dismiss();
            cover = null;
        }
    }

    public void showWindow(AppWebView caller, WindowParams opts) {
        throw new UnsupportedOperationException();
    }

    public void closeWindow(WindowParams opts) {
        throw new UnsupportedOperationException();
    }

    public void hideWindow(WindowParams opts) {
        throw new UnsupportedOperationException();
    }

    public void raiseWindow(WindowParams opts) {
        throw new UnsupportedOperationException();
    }

    public void showToast(ToastView.Options toast) {
        ToastView.show(container.getContext(), toast);
    }

    public void showNotification(NotificationBar.Options options) {
        new NotificationBar(container.getContext(), options).show(container);
    }

    public void focusInput(AppWebView caller, String name, boolean focus, String inputId) {
        throw new UnsupportedOperationException();
    }

    public boolean handleKeyEvent(AppWebView caller, int keyCode) {
        throw new UnsupportedOperationException();
    }

    public void setKeyListener(AppWebView caller, KeyListenerParams opts) {
        throw new UnsupportedOperationException();
    }

    public void loadViewContent(AppWebView caller, ModuleParams opts) {
        Window window = findWindow(opts.optString("name"));
        AppWebView view = window != null ? window.webView : frameOf(caller, opts.optString("name"));
        if (view == null) {
            return;
        }
        if (!opts.isNull("data")) {
            view.loadDataWithBaseURL(view.getBaseUrl(), PageTemplates.wrapInPage(opts.optString("data")),
                    "text/html", "utf-8", null);
        } else if (!opts.isNull("url")) {
            view.load(opts.makeRealPath(opts.optString("url")), null);
        }
    }

    public void resizeView(AppWebView caller, ModuleParams opts) {
        place(caller, opts.optJSONContext("rect"));
    }

    public void closeView(AppWebView caller) {
        Window window = windowOf(caller);
        if (window != null && window.webView != caller) {
            removeFrame(caller);
        } else if (window != null && !WindowController.ROOT.equals(window.name)) {
            removeWindow(window);
        }
    }

    public void notifyPageEvent(AppWebView caller, PageEventParams opts) {
        throw new UnsupportedOperationException();
    }

    public void notifyPageChanged(AppWebView caller, PageEventParams opts) {
        throw new UnsupportedOperationException();
    }

    public void notifyPageClosed(AppWebView caller, PageEventParams opts) {
        throw new UnsupportedOperationException();
    }

    public void navigate(NavigationParams opts) {
        throw new UnsupportedOperationException();
    }

    public void resetView() {
        throw new UnsupportedOperationException();
    }

    private AppWebView fullscreenView;
    private ViewGroup.LayoutParams fullscreenParams;

    /** 调用者铺满其 window 并隐藏状态栏，取消时恢复 */
    public void setFullscreen(AppWebView caller, boolean fullscreen) {
        int flag = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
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
        if (!opts.isNull("hidden")) {
            view.setVisibility(opts.optBoolean("hidden") ? View.GONE : View.VISIBLE);
        }
        if (!opts.isNull("bgColor")) {
            view.setBackgroundColor(TextUtil.parseColor(opts.optString("bgColor")));
        }
    }

    /** 按 rect 的 x、y、w、h（dip）放置视图，缺省的不变，w、h 为 "auto" 时填满 */
    private static void place(View view, JSONObject rect) {
        if (view == null || rect == null) {
            return;
        }
        ViewGroup.LayoutParams old = view.getLayoutParams();
        FrameLayout.LayoutParams lp = old instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) old
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        int value = rect.optInt(key, -1);
        return value < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : UZCoreUtil.dipToPix(value);
    }

    public void setFrameOpacity(AppWebView caller, FrameOptions opts) {
        AppWebView frame = frameOf(caller, opts.name);
        if (frame != null) {
            frame.setAlpha((float) opts.optDouble("opacity", 1));
        }
    }

    public void setFrameSize(AppWebView caller, FrameOptions opts) {
        place(frameOf(caller, opts.name), opts.getJSONContext());
    }

    public void setFrameMargin(AppWebView caller, FrameOptions opts) {
        AppWebView frame = frameOf(caller, opts.name);
        if (frame == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        lp.setMargins(UZCoreUtil.dipToPix(opts.optInt("marginLeft")), UZCoreUtil.dipToPix(opts.optInt("marginTop")),
                UZCoreUtil.dipToPix(opts.optInt("marginRight")), UZCoreUtil.dipToPix(opts.optInt("marginBottom")));
        frame.setLayoutParams(lp);
    }

    public void updateFrame(AppWebView caller, FrameDataParams opts) {
        AppWebView frame = frameOf(caller, opts.name);
        if (frame != null) {
            frame.loadDataWithBaseURL(frame.getBaseUrl(), opts.data, "text/html", "utf-8", null);
        }
    }

    public void removeFrame(AppWebView caller, FrameOptions opts) {
        removeFrame(frameOf(caller, opts.name));
    }

    private void removeFrame(AppWebView frame) {
        Window window = windowOf(frame);
        if (window == null || !window.frames.remove(frame)) {
            return;
        }
        ((ViewGroup) frame.getParent()).removeView(frame);
        frame.release();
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
        parent.removeView(from);
        int index = opts.front ? parent.getChildCount() : 1;
        if (to != null && to.getParent() == parent) {
            index = parent.indexOfChild(to) + (opts.front ? 1 : 0);
        }
        parent.addView(from, index);
    }

    @Override
    public ViewInsets getInsets() {
        WindowInsets insets = container.getRootWindowInsets();
        if (insets == null) {
            return null;
        }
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
        return frame != null && frame.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean openFrame(String name, AppWebView caller) {
        return setShown(frameOf(caller, name), true);
    }

    @Override
    public boolean checkCloseFrame(String name, AppWebView caller) {
        return checkOpenFrame(name, caller);
    }

    @Override
    public boolean closeFrame(String name, AppWebView caller) {
        return setShown(frameOf(caller, name), false);
    }

    private static boolean setShown(View frame, boolean shown) {
        if (frame == null) {
            return false;
        }
        frame.setVisibility(shown ? View.VISIBLE : View.GONE);
        return true;
    }

    @Override
    public void setFramePosition(FrameOptions opts) {
        place(frameOf(opts.caller(), opts.name), opts.getJSONContext());
    }

    @Override
    public void handleTypedAction(TypedParams opts) {
        Window window = windowOf(opts.caller());
        if (window == null) {
            return;
        }
        String tag = "group:" + opts.name;
        FrameLayout group = window.view.findViewWithTag(tag);
        if (opts.type == 113 && group == null) {
            group = new FrameLayout(container.getContext());
            group.setTag(tag);
            style(group, opts);
            window.view.addView(group);
            JSONArray frames = opts.getJSONContext().optJSONArray("frames");
            for (int i = 0; frames != null && i < frames.length(); i++) {
                addFrame(opts.caller(), new FrameParams(frames.optJSONObject(i).toString(), opts.caller()), group);
            }
        }
        if (group == null) {
            return;
        }
        if (opts.type == 114) {
            while (group.getChildCount() > 0) {
                removeFrame((AppWebView) group.getChildAt(0));
            }
            window.view.removeView(group);
        } else if (opts.type == 115) {
            style(group, opts);
        } else {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(i == opts.index ? View.VISIBLE : View.GONE);
            }
        }
    }
}
