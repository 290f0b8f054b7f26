package com.uzmap.pkg.uzcore.page;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.LoadStateListener;
import com.uzmap.pkg.uzcore.external.ToastView;
import com.uzmap.pkg.uzcore.ui.NotificationBar;
import com.uzmap.pkg.uzcore.ui.ViewInsets;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ModuleHost;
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
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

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
        throw new UnsupportedOperationException();
    }

    public void resizeView(AppWebView caller, ModuleParams opts) {
        throw new UnsupportedOperationException();
    }

    public void closeView(AppWebView caller) {
        throw new UnsupportedOperationException();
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
