package com.uzmap.pkg.uzcore.page;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.deepe.common.util.TextUtil;
import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.LoadStateListener;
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
import com.uzmap.pkg.uzcore.uzmodule.params.KeyListenerParams;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;
import com.uzmap.pkg.uzcore.uzmodule.params.NavigationParams;
import com.uzmap.pkg.uzcore.uzmodule.params.PageEventParams;
import com.uzmap.pkg.uzcore.uzmodule.params.TypedParams;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowParams;
import com.uzmap.pkg.uzcore.web.BlockingFrameLayout;
import com.uzmap.pkg.uzcore.web.FocusRect;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 widget 的 window 栈，每个 window 是一个持有其 AppWebView（及其 frame）的视图
 */
public class WindowStack implements PageManager {

    private final ModuleHost host;
    private final UZWidgetInfo widget;
    private final FrameLayout container;
    private final List<Window> windows = new ArrayList<>();
    private BlockingFrameLayout cover;
    /** 最先打开的 window，不会被 closeWin 关闭 */
    private Window root;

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
        if (TextUtil.isEmpty(opts.name)) {
            opts.name = WindowParams.generateName();
        }
        if (flowType == 1) {
            closeWindows(false);
        }
        Window window = findWindow(opts.name);
        if (window != null) {
            raise(window);
            return window.webView;
        }
        FrameLayout view = new FrameLayout(container.getContext());
        AppWebView webView = new AppWebView(container.getContext(), host, this, opts.name, null);
        view.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        window = new Window(opts.name, view, webView);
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
        window.view.setVisibility(View.VISIBLE);
        window.view.bringToFront();
    }

    /**
     * 关闭全部 window，keepRoot 时留下 root
     */
    public void closeWindows(boolean keepRoot) {
        for (Window window : new ArrayList<>(windows)) {
            if (!keepRoot || window != root) {
                removeWindow(window);
            }
        }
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
        Window window = TextUtil.isEmpty(opts.name) ? windowOf(caller) : findWindow(opts.name);
        if (window != null) {
            window.view.setVisibility(View.VISIBLE);
        }
    }

    /** 关闭指定的 window（默认调用者的），root 不会被关闭 */
    public void closeWindow(WindowParams opts) {
        Window window = findWindow(opts.name);
        if (window != null && window != root) {
            removeWindow(window);
        }
    }

    public void hideWindow(WindowParams opts) {
        Window window = findWindow(opts.name);
        if (window != null) {
            window.view.setVisibility(View.GONE);
        }
    }

    public void raiseWindow(WindowParams opts) {
        Window window = findWindow(opts.name);
        if (window != null) {
            raise(window);
        }
    }

    /**
     * 按名称查找页面：frameName 为空时为 window 本身
     */
    public AppWebView findPage(String name, String frameName) {
        Window window = findWindow(name);
        if (window == null || TextUtil.isEmpty(frameName)) {
            return window != null ? window.webView : null;
        }
        for (AppWebView frame : window.frames) {
            if (frameName.equals(frame.getFrameName())) {
                return frame;
            }
        }
        return null;
    }

    public void showToast(ToastView.Options toast) {
        throw new UnsupportedOperationException();
    }

    public void showNotification(NotificationBar.Options options) {
        throw new UnsupportedOperationException();
    }

    /**
     * 聚焦或移出页面中的输入框（inputId 为空时为当前聚焦的元素），name 为空时为调用者
     */
    public void focusInput(AppWebView caller, String name, boolean focus, String inputId) {
        AppWebView page = TextUtil.isEmpty(name) ? caller : findPage(name, null);
        if (page == null) {
            return;
        }
        if (focus) {
            page.requestFocus();
        }
        String element = TextUtil.isEmpty(inputId) ? "document.activeElement"
                : "document.getElementById(" + JSONObject.quote(inputId) + ")";
        page.evaluate("(function(e){if(e)e." + (focus ? "focus" : "blur") + "();})(" + element + ");");
    }

    /**
     * 方向键在调用者所在 window 的页面之间移动焦点
     */
    public boolean handleKeyEvent(AppWebView caller, int keyCode) {
        Window window = windowOf(caller);
        if (window == null || keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        List<AppWebView> pages = new ArrayList<>(window.frames);
        pages.add(0, window.webView);
        for (AppWebView next : pages) {
            if (next != caller && FocusRect.findNextFocus(caller, next, window.view, keyCode) != null) {
                return true;
            }
        }
        return FocusRect.findNextFocus(caller, caller, window.view, keyCode) != null;
    }

    public void setKeyListener(AppWebView caller, KeyListenerParams opts) {
        caller.keyListeners.put(opts.keyCode, opts);
    }

    /**
     * 页面的按键：有监听时交给页面，否则返回键关闭页面所在的 window（root 除外）
     */
    public boolean onKey(AppWebView webView, KeyEvent event) {
        KeyListenerParams listener = webView.keyListeners.get(event.getKeyCode());
        Window window = windowOf(webView);
        if (listener == null && (event.getKeyCode() != KeyEvent.KEYCODE_BACK || window == null
                || window == root)) {
            return false;
        }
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
        throw new UnsupportedOperationException();
    }

    public void resizeView(AppWebView caller, ModuleParams opts) {
        throw new UnsupportedOperationException();
    }

    public void closeView(AppWebView caller) {
        throw new UnsupportedOperationException();
    }

    /**
     * 页面的事件（如 viewappear）以其 name 与 extra 发给监听该事件的页面
     */
    public void notifyPageEvent(AppWebView caller, PageEventParams opts) {
        ExternalEvents.handleTertiary(new EventParams(opts.getJSONContext().toString(), caller, 2));
    }

    /** 页面改为载入新的 url */
    public void notifyPageChanged(AppWebView caller, PageEventParams opts) {
        if (opts.url != null) {
            caller.load(opts.url, opts.pageParam);
        }
    }

    /** 页面关闭：frame 被移除，window 被关闭（root 除外） */
    public void notifyPageClosed(AppWebView caller, PageEventParams opts) {
        Window window = windowOf(caller);
        if (window == null) {
            return;
        }
        if (caller != window.webView) {
            window.frames.remove(caller);
            ((ViewGroup) caller.getParent()).removeView(caller);
            caller.release();
        } else if (window != root) {
            removeWindow(window);
        }
    }

    public void navigate(NavigationParams opts) {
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
        openWindow(1, null, WindowController.startPage(widget, WindowController.ROOT, null));
    }

    public void setFullscreen(AppWebView caller, boolean fullscreen) {
        throw new UnsupportedOperationException();
    }

    public void setFrameLayout(AppWebView caller, PageEventParams opts) {
        throw new UnsupportedOperationException();
    }

    public void setFrameStyle(AppWebView caller, FrameOptions opts) {
        throw new UnsupportedOperationException();
    }

    public void setFrameOpacity(AppWebView caller, FrameOptions opts) {
        throw new UnsupportedOperationException();
    }

    public void setFrameSize(AppWebView caller, FrameOptions opts) {
        throw new UnsupportedOperationException();
    }

    public void setFrameMargin(AppWebView caller, FrameOptions opts) {
        throw new UnsupportedOperationException();
    }

    public void updateFrame(AppWebView caller, FrameDataParams opts) {
        throw new UnsupportedOperationException();
    }

    public void removeFrame(AppWebView caller, FrameOptions opts) {
        throw new UnsupportedOperationException();
    }

    public List<PageInfo> getFrames() {
        throw new UnsupportedOperationException();
    }

    public void addProgressListener(AppWebView caller, String frameName, LoadStateListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reorderFrame(FrameOrderParams opts) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ViewInsets getInsets() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean checkOpenFrame(String name, AppWebView caller) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean openFrame(String name, AppWebView caller) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean checkCloseFrame(String name, AppWebView caller) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean closeFrame(String name, AppWebView caller) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFramePosition(FrameOptions opts) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleTypedAction(TypedParams opts) {
        throw new UnsupportedOperationException();
    }
}
