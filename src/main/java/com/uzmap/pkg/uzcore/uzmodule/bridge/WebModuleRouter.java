/*
 * Routes numbered bridge calls from a web page to native work: windows and frames, storage, HTTP
 * transfers, files, dialogs, permissions and device settings. dispatchModuleCall maps each method
 * number to one private handler. Each handler parses the call's JSON uri into a params object
 * bound to the calling web view. It then either answers at once (a returned BridgeValue, or a
 * success/error callback) or posts the work to the UI thread through runOnUi. Window and frame
 * work goes through the view's WindowStack, which getViewDelegate and getFrameManager hand out
 * only while the engine reports itself active. The flag and checksum stored by setSecurityOptions
 * are copied into window, frame and upload params, and destroy releases the native handler and
 * cancels this view's HTTP requests.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.deepe.BuildInfo;
import com.deepe.api.display.ScreenSecurity;
import com.deepe.api.storage.LocalStorage;
import com.deepe.api.ui.dialog.ButtonDialog;
import com.deepe.api.ui.dialog.DialogContent;
import com.deepe.api.ui.dialog.DialogStyle;
import com.deepe.common.app.ActivityUtil;
import com.deepe.common.permission.PermissionCallback;
import com.deepe.common.permission.PermissionHelper;
import com.deepe.common.permission.PermissionResult;
import com.deepe.common.runtime.AppEngine;
import com.deepe.common.runtime.CookieStore;
import com.deepe.common.util.TextUtil;
import com.deepe.common.util.UrlUtil;
import com.deepe.debug.DebugLog;
import com.deepe.event.EventCenter;
import com.deepe.event.EventContext;
import com.deepe.sdk.WebShare;
import com.uzmap.pkg.base.system.BadgeUtil;
import com.uzmap.pkg.base.system.CertificateStore;
import com.uzmap.pkg.base.system.OsInfo;
import com.uzmap.pkg.base.system.ScreenMetrics;
import com.uzmap.pkg.base.system.ThemeUtil;
import com.uzmap.pkg.base.view.FloatWindow;
import com.uzmap.pkg.uzapp.AppInfo;
import com.uzmap.pkg.uzapp.DataProvider;
import com.uzmap.pkg.uzcore.AppSettings;
import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.LoadStateListener;
import com.uzmap.pkg.uzcore.PageAnimation;
import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WindowController;
import com.uzmap.pkg.uzcore.device.info.DeviceIdentity;
import com.uzmap.pkg.uzcore.external.ExternalEvents;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.external.ToastView;
import com.uzmap.pkg.uzcore.json.JsonArrayBundle;
import com.uzmap.pkg.uzcore.page.PageInfo;
import com.uzmap.pkg.uzcore.page.PageManager;
import com.uzmap.pkg.uzcore.page.WindowStack;
import com.uzmap.pkg.uzcore.storage.CacheCleaner;
import com.uzmap.pkg.uzcore.storage.GlobalData;
import com.uzmap.pkg.uzcore.storage.StoragePaths;
import com.uzmap.pkg.uzcore.ui.NotificationBar;
import com.uzmap.pkg.uzcore.ui.SecureWindowParams;
import com.uzmap.pkg.uzcore.ui.ViewInsets;
import com.uzmap.pkg.uzcore.uzmodule.JsonBundle;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.AnimationParams;
import com.uzmap.pkg.uzcore.uzmodule.params.EventParams;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameDataParams;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameOptions;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameOrderParams;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameParams;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameVisibilityParams;
import com.uzmap.pkg.uzcore.uzmodule.params.HttpParams;
import com.uzmap.pkg.uzcore.uzmodule.params.KeyListenerParams;
import com.uzmap.pkg.uzcore.uzmodule.params.LaunchAppParams;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;
import com.uzmap.pkg.uzcore.uzmodule.params.NativeActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.NavigationParams;
import com.uzmap.pkg.uzcore.uzmodule.params.PageEventParams;
import com.uzmap.pkg.uzcore.uzmodule.params.RootWindowParams;
import com.uzmap.pkg.uzcore.uzmodule.params.SocketParams;
import com.uzmap.pkg.uzcore.uzmodule.params.StorageParams;
import com.uzmap.pkg.uzcore.uzmodule.params.TypedParams;
import com.uzmap.pkg.uzcore.uzmodule.params.UploadParams;
import com.uzmap.pkg.uzcore.uzmodule.params.WidgetParams;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowParams;
import com.uzmap.pkg.uzcore.uzmodule.PageState;
import com.uzmap.pkg.uzcore.widget.WidgetEntry;
import com.uzmap.pkg.uzcore.widget.WidgetRegistry;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.fineHttp.UZHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One router serves one web view. It is built with that view and its ModuleHost, and keeps both
 * for its lifetime; the handlers below reach windows, storage and device features only through
 * these references and the shared singletons they look up.
 */
class WebModuleRouter {

    /**
     * Host engine. Its isActive state gates most of the work here, and runOnUi posts through it;
     * if it is null, isEngineAvailable is false and posted actions are dropped.
     */
    private ModuleHost engine;
    /**
     * Does the device-level work: files, sockets, pictures, contacts, SMS and dialing. One is
     * created per router, it receives the activity results routed by handleActivityResult, and it
     * is released in destroy.
     */
    private NativeHandler nativeHandler;
    /**
     * Controller looked up from the context. It carries window-wide effects such as orientation,
     * fullscreen, keep-screen-on, widget open and close, frame insertion and script execution.
     */
    private WindowController windowController;
    /**
     * Serves the categorized dispatchEvent and queryEvent calls (methods 122 and 123). It is built
     * over the window stack the view returns at construction.
     */
    private EventCenter eventCenter;
    private AppWebView webView;
    private Context context;
    /**
     * Non-null while an alert opened by showAlertDialog waits for a button. Any further alert
     * request is ignored until the button callback sets it back to null.
     */
    private ButtonDialog alertDialog;
    /**
     * Becomes true once sendHttpRequest has handed a request to the HTTP client, so destroy knows
     * to cancel requests tagged with this view. No code here sets it back to false.
     */
    private boolean hasPendingRequests = false;

    /**
     * Security flag and checksum supplied by setSecurityOptions. They are copied into window, root
     * window, upload, page-change and frame params through applySecurity, and the flag is also
     * passed to WidgetRegistry.find when a widget is opened.
     */
    private boolean secure;
    private String checksum;

    /**
     * The view is cast to AppWebView, so a view of another type fails here with a
     * ClassCastException. The engine must be non-null at this point because its context is read
     * immediately.
     */
    public WebModuleRouter(UZWebView webView, ModuleHost engine) {
        this.webView = (AppWebView) webView;
        this.engine = engine;
        this.context = engine.context();
        this.nativeHandler = new NativeHandler(engine);
        // The event center is bound to the window stack the view returns now, at construction.
        this.eventCenter = new EventCenter(engine, this.webView.getWindowStack());
        this.windowController = WindowController.get(this.context);
    }

    // +++++++++++++++++++++++ 模块处理 ++++++++++++++++++++++++++++++

    public ModuleResult dispatchModuleCall(int method, String uri) {
        // With an inactive engine no handler runs and the caller gets null. This is the same
        // result as any call that has no immediate value.
        if (!isEngineAvailable()) {
            return null;
        }

        // Each case maps one method number to a handler. Cases that produce a value return it
        // directly. All others break to the final return null, so their reply, if any, reaches the
        // page by callback. Numbers without a case, such as 104, 116, 118 or anything above 137,
        // reach default and do nothing.
        switch (method) {
            case 1:
                moveToBackground(uri);
                break;
            case 2:
                installApp(uri);
                break;
            case 3:
                return querySocketState(uri);
            case 4:
                openWidget(uri);
                break;
            case 5:
                closeWidget(uri);
                break;
            case 6:
                getWidgetList(uri);
                break;
            case 7:
                openWindow(uri, false);
                break;
            case 8:
                openRootWindow(uri);
                break;
            case 9:
                handleViewResize(uri);
                break;
            case 10:
                handleViewClose(uri);
                break;
            case 11:
                showWindow(uri);
                break;
            case 12:
                closeWindow(uri);
                break;
            case 13:
                hideWindow(uri);
                break;
            case 14:
                reorderFrame(uri);
                break;
            case 15:
                setFrameStyle(uri);
                break;
            case 16:
                setFrameOpacity(uri);
                break;
            case 17:
                setFrameSize(uri);
                break;
            case 18:
                setFrameMargin(uri);
                break;
            case 19:
                removeFrame(uri);
                break;
            case 20:
                updateFrame(uri);
                break;
            case 21:
                setFrameLayout(uri);
                break;
            case 22:
                notifyPageEvent(uri);
                break;
            case 23:
                notifyPageChanged(uri);
                break;
            case 24:
                notifyPageClosed(uri);
                break;
            case 25:
                showWebView(uri);
                break;
            case 26:
                pauseWebView(uri);
                break;
            case 27:
                addWidgetView(uri);
                break;
            case 28:
                removeWidgetView(uri);
                break;
            case 29:
                resumeWebView(uri);
                break;
            case 30:
                skipRequestFour(uri);
                break;
            case 31:
                addEventListener(uri);
                break;
            case 32:
                removeEventListener(uri);
                break;
            case 33:
                sendEvent(uri);
                break;
            case 34:
                notifyNavigationRequest(uri);
                break;
            case 35:
                handleViewReset(uri);
                break;
            case 36:
                saveStoredValue(uri);
                break;
            case 37:
                return readStoredValue(uri);
            case 38:
                removeStoredValue(uri);
                break;
            case 39:
                return readSecureValue(uri);
            case 40:
                sendSms(uri);
                break;
            case 41:
                sendHttpRequest(uri);
                break;
            case 42:
                cancelHttpRequest(uri);
                break;
            case 43:
                dialPhoneNumber(uri);
                break;
            case 44:
                openContacts(uri);
                break;
            case 45:
                getPicture(uri);
                break;
            case 46:
                return readFileContent(uri);
            case 47:
                writeFileContent(uri);
                break;
            case 48:
                copyFile(uri);
                break;
            case 49:
                moveFile(uri);
                break;
            case 50:
                removeFile(uri);
                break;
            case 51:
                refreshFileIndex(uri);
                break;
            case 52:
                listDirectory(uri);
                break;
            case 53:
                closeFileStore(uri);
                break;
            case 54:
                handleFileStat(uri);
                break;
            case 55:
                handleFileSize(uri);
                break;
            case 56:
                handleFileInfo(uri);
                break;
            case 57:
                setStatusBarStyle(uri);
                break;
            case 58:
                setFullScreenMode(uri);
                break;
            case 59:
                handleFileExists(uri);
                break;
            case 60:
                playVideo(uri);
                break;
            case 61:
                hideWindowWithAnimation(uri);
                break;
            case 62:
                openPicker(uri);
                break;
            case 63:
                startDownload(uri);
                break;
            case 64:
                cancelDownload(uri);
                break;
            case 65:
                showAlertDialog(uri);
                break;
            case 66:
                clearCacheIfNeeded(uri);
                break;
            case 67:
                showToast(uri);
                break;
            case 68:
                showNotification(uri);
                break;
            case 69:
                openSocket(uri);
                break;
            case 70:
                closeSocket(uri);
                break;
            case 71:
                setOrientation(uri);
                break;
            case 72:
                enableFullscreen(uri);
                break;
            case 73:
                disableFullscreen(uri);
                break;
            case 74:
                setKeepScreenOn(uri);
                break;
            case 75:
                checkOrOpenFrame(uri);
                break;
            case 76:
                checkOrCloseFrame(uri);
                break;
            case 77:
                insertFrame(uri);
                break;
            case 78:
                return checkAppInstalled(uri);
            case 79:
            // Methods 79 and 120 share the focus handler and behave the same.
            case 120:
                focusInput(uri);
                break;
            case 80:
                handleKeyEvent(uri);
                break;
            case 81:
                handleKeyListener(uri);
                break;
            case 82:
                scrollToBottom(uri);
                break;
            case 83:
                scrollToTop(uri);
                break;
            case 84:
                launchApp(uri);
                break;
            case 85:
                scrollToPoint(uri);
                break;
            case 86:
                scrollToOffset(uri);
                break;
            case 87:
                pickFile(uri);
                break;
            case 88:
                setSecureFlag(uri);
                break;
            case 89:
                setBadgeNumber(uri);
                break;
            case 90:
                return getCacheSize(uri);
            case 91:
                return getAvailableSpace(uri);
            case 92:
                execScript(uri);
                break;
            case 93:
                uninstallApp(uri);
                break;
            case 94:
                startUpload(uri);
                break;
            case 95:
                loadViewContent(uri);
                break;
            case 96:
                notifyViewReady(uri);
                break;
            case 97:
                showWebViewTop(uri);
                break;
            case 98:
                registerProgressListener(uri);
                break;
            case 99:
                clearFrameStates(uri);
                break;
            case 100:
                return getPhoneNumber(uri);
            case 101:
                return getTotalSpace(uri);
            case 102:
                setFramePosition(uri);
                break;
            case 103:
                showWindowWithAnimation(uri);
                break;
            case 105:
                return checkPermissionList(uri);
            case 106:
                requestPermissions(uri);
                break;
            case 107:
                addCertificates(uri);
                break;
            case 108:
                saveGlobalValue(uri);
                break;
            case 109:
                return readGlobalValue(uri);
            case 110:
                return listWindows(uri);
            case 111:
                return listFrames(uri);
            case 112:
                openWindow(uri, true);
                break;
            case 113:
                // The frame-group numbers 113, 114, 115 and 117 are passed on as the request's
                // type, so one handler can tell them apart.
                handleFrameGroup(113, uri);
                break;
            case 114:
                handleFrameGroup(114, uri);
                break;
            case 115:
                handleFrameGroup(115, uri);
                break;
            case 117:
                handleFrameGroup(117, uri);
                break;
            case 119:
                // Answers synchronously with the string dark or light from the system theme; the
                // uri is not parsed.
                return new BridgeValue(ThemeUtil.isDarkMode(context) ? "dark" : "light");
            case 121:
                historyGo(uri);
                break;
            case 122:
                dispatchEvent(uri);
                break;
            case 123:
                return queryEvent(uri);
            case 124:
                clearAllFiles(uri);
                break;
            case 125:
                return getFrameInsets(uri);
            case 126:
                raiseWindow(uri);
                break;
            case 127:
                setCookie(uri);
                break;
            case 128:
                // Refresh runs directly on the calling thread, while most window operations here
                // are posted through runOnUi.
                windowController.refresh();
                break;
            case 129:
                skipRequestOne(uri);
                break;
            case 130:
                skipRequestTwo(uri);
                break;
            case 131:
                skipRequestThree(uri);
                break;
            case 132:
                showActionSheet(uri);
                break;
            case 133:
                openFloatWindow(uri);
                break;
            case 134:
                closeFloatWindow(uri);
                break;
            case 135:
                showFloatWindow(uri);
                break;
            case 136:
                dismissFloatWindow(uri);
                break;
            case 137:
                // Closing all windows ignores the uri entirely.
                closeAllWindows();
                break;
            default:
                break;
        }
        return null;
    }

    public final ModuleResult callMethod(String name, String uri) {
        return null;
    }

    /**
     * Answers environment queries by numeric id, always as a string. Booleans and numbers are
     * wrapped in a BridgeValue and quoted, so the page receives them in the bridge's string form,
     * and any unknown id gives an empty string. Unlike dispatchModuleCall, this method does not
     * consult isEngineAvailable before reading the view.
     */
    public String getEnvValue(int id) {
        switch (id) {
            case 0:
                return UZCoreUtil.getUzVersion();
            case 1:
                return "android";
            case 2:
                return Build.VERSION.RELEASE;
            case 3:
            // Ids 3 and 26 both return the resource path.
            case 26:
                return PathUtils.getResPath();
            case 4:
                return Build.MODEL;
            case 5:
                return Build.MANUFACTURER;
            case 6:
                return windowController.getFrameName();
            case 7:
                return webView.getWindowState().toJsonString();
            case 8:
                return webView.getFrameState().toJsonString();
            case 9:
                return windowController.getFramePath();
            case 10:
                return getWidgetInfo()
                        .widgetPath();
            case 11:
                return webView.getWindowName();

            case 12:
                // Before the page has loaded, the content info is withheld and an empty string is
                // returned.
                if (!webView.isLoaded()) // 页面未载入
                    return "";
                return (webView.getContentInfo());

            case 13:
                return (new BridgeValue(webView
                        .getScreenWidth())).quote();
            case 14:
                return (new BridgeValue(webView
                        .getScreenHeight())).quote();
            case 15:
                return (new BridgeValue(webView
                        .getDensity())).quote();
            case 16:
                return (new BridgeValue(webView
                        .getDebugState())).quote();
            case 17:
                return getWidgetInfo()
                        .id;
            case 18:
                return UZCoreUtil.getAppName();

            case 19:
                return StoragePaths.get()
                        .getPublicPath();

            case 20:
                return UZCoreUtil.getAppVersionName();

            case 21:
                return (new BridgeValue(AppSettings.get().transparentStatusBar))
                        .quote();
            case 22:
                return (new BridgeValue(AppSettings.get().statusBarColor))
                        .quote();
            case 23: // 业务缓存路径
                String cachePath = StoragePaths.get()
                        .getCachePath(getWidgetInfo().id);
                // Drops the final character of the cache path, for example a path ending in cache/
                // comes back without the slash. The path must be non-empty, otherwise substring
                // throws.
                return cachePath.substring(0, cachePath.length() - 1);
            case 24:
                String updatePath = StoragePaths.get()
                        .getUpdatePath(getWidgetInfo().id);
                // The update path is trimmed by one character in the same way as the cache path
                // above.
                return updatePath.substring(0, updatePath.length() - 1);
            case 25:
                return windowController.getViewSize();
            case 27:
                // Joins four parts with colons: build fingerprint, vendor/model, engine build
                // version and client id. For example, fingerprint F, vendor V, model M, version 2
                // and client C give F:V/M:2:C.
                DeviceIdentity.Info identity = DeviceIdentity.get();
                String models = identity.getVendor() + "/" + identity.getModel();
                String version = BuildInfo.getVersion();
                String cid = AppInfo.getClientId();
                return Build.FINGERPRINT + ":" + models + ":" + version + ":" + cid;
            case 28:
                return (new BridgeValue(engine.inImmerseState()))
                        .quote();
            case 29:
                return (new BridgeValue(
                        getWidgetInfo().debug))
                        .quote();
            case 30:
                String configPath = StoragePaths.get()
                        .getConfigPath();
                // The config path loses its last character, just like the cache and update paths.
                return configPath.substring(0, configPath.length() - 1);
            case 31:
                String channel = AppSettings.get()
                        .getChannel(null);
                // With no channel configured the literal defaultvendor is returned, so this id
                // does not yield null.
                return channel != null ? channel : "defaultvendor";
            case 32:
                return (new BridgeValue(UZCoreUtil.deviceBeRoot()))
                        .quote();
            case 33:
                return UZCoreUtil.getUiMode();
            case 34:
                return (new BridgeValue(ScreenMetrics.getKeyboardInfo(context).getHeight()))
                        .quote();
            case 35:
                // Id 35 is a constant false, quoted like the other booleans.
                return (new BridgeValue(false))
                        .quote();
            case 36:
                return "app";
            case 37:
                return BuildInfo.getVersion();
            default:
                return "";
        }
    }

    public final String readValue(String name) {
        return "";
    }

    /**
     * 开启一个新的 window
     *
     * @param uri
     * @param secure
     */
    private void openWindow(String uri, final boolean secure) {
        // A null uri is not checked here; the params constructor receives it as is.
        if (DebugLog.enabled)
            DebugLog.log("native openWin in AppEngine.locked: " + AppEngine.isLocked());
        // 增加视图类型
        final int flowType;
        final WindowParams opts;

        // Method 112 (secure) builds SecureWindowParams, and method 7 builds plain WindowParams
        // with the last flag false.
        if (secure) {
            opts = new SecureWindowParams(uri, webView);
        } else {
            opts = new WindowParams(uri, webView, false);
        }

        // A window requested without a name gets a generated one, so the params carry a name
        // before they reach the window stack.
        if (TextUtil.isEmpty(opts.name)) {
            opts.name = WindowParams.generateName();
        }

        // 加锁时只有 ignoreLock 的 Window 可以被打开
        if (AppEngine.isLocked()) {
            // While the engine is locked, only params with ignoreLock set may open. Any other
            // request returns silently with no callback to the page.
            if (!opts.ignoreLock) {
                return;
            }
        }

        // The flow type handed to WindowStack.openWindow is 3 for secure windows and 0 otherwise.
        // Elsewhere in this router, the root window uses 1 and uploads use 2.
        flowType = secure ? 3 : 0;

        // Base URL and security data are filled in on the calling thread before posting, so the
        // runnable only forwards the finished params. A later setSecurityOptions call does not
        // affect params already built.
        opts.setBaseUrl(webView.getBaseUrl());
        opts.applySecurity(this.secure, this.checksum, getWidgetInfo());

        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The delegate is fetched inside the runnable, so engine availability is checked
                // again when the UI thread runs it, not when the call arrived.
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.openWindow(flowType, webView, opts);
            }
        });
    }

    /**
     * 显示当前 window
     *
     * @param uri
     */
    private void showWindow(String uri) {
        // Showing a window has no lock check, unlike close, hide and raise.
        final WindowParams opts = new WindowParams(uri, webView, false);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.showWindow(webView, opts);
            }
        });
    }

    /**
     * 关闭当前 window
     *
     * @param uri
     */
    private void closeWindow(String uri) {
        // The lock is checked before the uri is parsed, so a locked engine drops close requests
        // without reading them.
        if (DebugLog.enabled)
            DebugLog.log("native closeWin in AppEngine.locked: " + AppEngine.isLocked());
        // 加锁 Window 不可以被关闭
        if (AppEngine.isLocked()) {
            return;
        }

        // The third WindowParams argument is true for close, hide and raise, and false for open
        // and show.
        final WindowParams opts = new WindowParams(uri, webView, true);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.closeWindow(opts);
            }
        });
    }

    /**
     * 关闭所有的 window
     */
    private void closeAllWindows() {
        // Availability is tested inside the runnable, at the moment it runs on the UI thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isEngineAvailable()) {
                    return;
                }
                windowController.closeAllWindows();
            }
        });
    }

    private void openPicker(String uri) {
        // The params are parsed on the caller's thread; only the picker itself is opened on the UI
        // thread.
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                nativeHandler.openPicker(moduleContext);
            }
        });
    }

    /**
     * 隐藏当前window
     *
     * @param uri
     */
    private void hideWindow(String uri) {
        // 加锁 Window 时不可以被隐藏
        if (AppEngine.isLocked()) {
            return;
        }

        final WindowParams opts = new WindowParams(uri, webView, true);
        // A hide request must name its window. An empty name ends the call silently.
        if (TextUtil.isEmpty(opts.name)) {
            return;
        }

        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.hideWindow(opts);
            }
        });
    }

    /**
     * 把 window 提到最前
     *
     * @param uri
     */
    private void raiseWindow(String uri) {
        // 加锁 Window 时不可以被提升
        if (AppEngine.isLocked()) {
            return;
        }

        final WindowParams opts = new WindowParams(uri, webView, true);
        // As with hide, raising needs a window name; without one nothing is posted.
        if (TextUtil.isEmpty(opts.name)) {
            return;
        }

        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.raiseWindow(opts);
            }
        });
    }

    private void reorderFrame(String uri) {
        // Reordering goes through the frame manager accessor, which returns the same window stack
        // as getViewDelegate.
        final FrameOrderParams opts = new FrameOrderParams(uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                PageManager frameManager = getFrameManager();
                if (frameManager == null) {
                    return;
                }
                frameManager.reorderFrame(opts);
            }
        });
    }

    /**
     * 显示对话框, 回调点击的按钮序号
     *
     * @param uri
     */
    private void showAlertDialog(String uri) {
        // Only one alert can be pending. Requests that arrive while alertDialog is set are dropped
        // without any reply.
        if (alertDialog != null) {
            return;
        }
        final ModuleParams moduleContext = new ModuleParams(uri, webView);

        // The style comes from the optional style object, while the content parser reads the whole
        // request JSON.
        final DialogStyle style = DialogConfig.parseStyle(moduleContext.optJSONContext("style"));
        final DialogContent inputs = DialogConfig.parseContent(moduleContext.getJSONContext());

        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The dialog is built, assigned to the field and shown on the UI thread.
                alertDialog = new ButtonDialog(context) {
                    @Override
                    public void onButtonClick(DialogInterface dialog, int which) {
                        JsonBuilder response = new JsonBuilder();
                        // Buttons are reported one-based. The first button (which 0) gives
                        // buttonIndex 1, and the third gives 3.
                        response.put("buttonIndex", (which + 1));
                        moduleContext.success(response
                                .build(), true);
                        // Clearing the field after the reply lets the next alert request through.
                        WebModuleRouter.this.alertDialog = null;
                    }
                };

                alertDialog.setStyle(style);
                alertDialog.setContent(inputs);

                // On Lollipop (API 21) and later, create() is called before show(); older versions
                // call show() directly.
                if (OsInfo.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialog.create();
                }
                alertDialog.show();
            }
        });
    }

    private void clearCacheIfNeeded(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);

        // If the cache is already empty, the page gets success at once and no cleaning task
        // starts.
        if (CacheCleaner.isCacheEmpty()) {
            moduleContext.success(null, true);
            return;
        }

        String type = moduleContext.optString("type", null);
        // A missing timeThreshold becomes -1.0. It is handed unchanged to the task together with
        // the optional type.
        float timeThreshold = (float) moduleContext.optDouble("timeThreshold",
                -1.0);
        // The web view's own cache is cleared on the UI thread, independently of the file task
        // started below. The success reply waits only for the task.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.clearCache(true); // 将缓存目录清空
                }
            }
        });

        // The widget id is null when the engine is inactive, and the task receives it as is.
        String wgtId = (getWidgetInfo() != null) ? getWidgetInfo().id : null;

        CacheCleaner.Task task = new CacheCleaner.Task(wgtId) {
            @Override
            public void onFinished() {
                moduleContext.success(null, true);
            }
        };
        // configure runs before start, so the task starts with this request's type and threshold.
        task.configure(type, timeThreshold);
        task.start();
    }

    /**
     * 显示 toast
     *
     * @param uri
     */
    private void showToast(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        boolean global = moduleContext.optBoolean("global"); // 默认为 false
        final ToastView.Options toast = new ToastView.Options(global);
        // Duration defaults to 2000 when the request omits it.
        toast.duration = moduleContext.optInt("duration",
                2000);
        // Text is read from msg and falls back to title only when msg is missing or null. A
        // request with both keys uses msg.
        String key = moduleContext.isNull("msg") ? "title"
                : "msg";
        toast.message = moduleContext.optString(key);
        String position = moduleContext.optString("location");
        // The location string is parsed by OptionParser with 0 as the fallback.
        toast.location = OptionParser.parse(position,
                0);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.showToast(toast);
            }
        });
    }

    /**
     * 创建通知栏
     *
     * @param uri
     */
    private void showNotification(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        // Duration defaults to 5000. iconPath stays null unless given, and is then resolved to a
        // real path.
        int dur = moduleContext.optInt("duration", 5000);
        String iconPath = moduleContext.optString("iconPath", null);
        final boolean preventDefault = moduleContext.optBoolean(
                "preventDefault", false);
        if (iconPath != null) {
            iconPath = moduleContext.makeRealPath(iconPath);
        }

        // onClick reads the preventDefault field of this options object, not the local variable.
        // That field is assigned below, before the options are posted, so a click sees the
        // requested value.
        final NotificationBar.Options options = new NotificationBar.Options(dur) {

            @Override
            public boolean onClick() {
                // 阻止默认行为时, 由页面处理点击
                if (this.preventDefault) {
                    // With preventDefault set, a click sends {type: click} to the page and returns
                    // true. It passes false as success's second argument, while one-shot replies
                    // in this router pass true. Otherwise onClick returns false.
                    JsonBuilder response = new JsonBuilder();
                    response.put("type", "click");
                    moduleContext.success(
                            response.build(), false);
                    return true;
                }
                return false;
            }
        };

        // Both fields are set on the calling thread before posting, so the UI-thread code and
        // later clicks see them.
        options.iconPath = iconPath;
        options.preventDefault = preventDefault;

        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.showNotification(options);
            }
        });
    }

    private void openFloatWindow(String uri) {
        // Unlike the other float-window calls, opening runs on the calling thread. The window is
        // keyed by the current widget id and the activity found from the context.
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        Activity activity = ActivityUtil.findActivity(context);
        FloatWindow.getInstance(activity)
                .open(moduleContext, getWidgetInfo().id);
    }

    private void closeFloatWindow(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // stopService defaults to false. When it is true, the service is stopped right after the
        // window is hidden.
        final boolean stopService = moduleContext.optBoolean("stopService", false);

        runOnUi(new Runnable() {
            @Override
            public void run() {

                Activity activity = ActivityUtil.findActivity(context);

                FloatWindow floatWindow = FloatWindow.getInstance(activity);
                // The window is hidden in every case; stopping the service is the optional second
                // step.
                floatWindow.hide();

                if (stopService) {
                    floatWindow.stopService();
                }
            }
        });
    }

    private void showFloatWindow(String uri){
    	final ModuleParams moduleContext = new ModuleParams(uri, webView);


    	runOnUi(new Runnable() {
			@Override
			public void run() {

				Activity activity = ActivityUtil.findActivity(context);

				FloatWindow floatWindow = FloatWindow.getInstance(activity);

				// The options are read inside the runnable, on the UI thread, from the params
				// captured on the calling thread.
				String connectIconPath = moduleContext.optString("connectIconPath");
				String disconnectIconPath = moduleContext.optString("disconnectIconPath");

				// outOfBounds defaults to 0 and scale to 3. Both are applied on every show
				// request, even when the window is already visible.
				int outOfBounds = moduleContext.optInt("outOfBounds",0);
				int scale = moduleContext.optInt("scale",3);

				// Icons are replaced only when both paths are non-empty. Supplying just one leaves
				// the current icons unchanged.
				if(!TextUtil.isEmpty(connectIconPath)  && !TextUtil.isEmpty(disconnectIconPath)) {
					floatWindow.setIcons(moduleContext.makeRealPath(connectIconPath), moduleContext.makeRealPath(disconnectIconPath));
				}

				floatWindow.setOutOfBounds(outOfBounds);
				floatWindow.setScale(scale);

				// show is skipped when the window is already showing, so a repeated call only
				// updates icons, bounds and scale.
				if(!floatWindow.isShown()){
					floatWindow.show();
				}
			}
		});
    }

    private void dismissFloatWindow(String uri){
    	runOnUi(new Runnable() {
			@Override
			public void run() {

				Activity activity = ActivityUtil.findActivity(context);
				// Dismissal ignores the uri and runs on the UI thread.
				FloatWindow.getInstance(activity).dismiss();
			}
		});

    }

    /**
     * 拨打电话
     *
     * @param uri
     */
    private void dialPhoneNumber(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // The type string is parsed with fallback 0. Only a parsed value of 1 sets the second dial
        // argument to true; 0 or any other value gives false.
        int type = OptionParser.parse(
                moduleContext.optString("type"),
                0);
        String number = moduleContext.optString("number");
        nativeHandler.dial(number, 1 == type);
    }

    /**
     * 操作联系人
     *
     * @param uri
     */
    private void openContacts(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // The native handler receives the whole params object and replies to the page itself.
        nativeHandler.openContacts(moduleContext);
    }

    /**
     * 使用 socket 连接
     *
     * @param uri
     */
    private void openSocket(String uri) {
        SocketParams moduleContext = new SocketParams(uri, webView);
        // Socket params carry the connection options; the native handler owns the socket.
        nativeHandler.openSocket(moduleContext);
    }

    /**
     * 关闭 socket 连接
     *
     * @param uri
     */
    private void closeSocket(String uri) {
        SocketParams moduleContext = new SocketParams(uri, webView);
        // Closing uses the same params type, so the handler can match the connection from the
        // request.
        nativeHandler.closeSocket(moduleContext);
    }

    private void getPicture(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // Image selection or capture is delegated. Its activity result comes back through
        // handleActivityResult.
        nativeHandler.getPicture(moduleContext);
    }

    /**
     * 读取文件
     *
     * @param uri
     */
    private BridgeValue readFileContent(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        String filePath = moduleContext.optString("path");
        String charset = moduleContext.optString("charset", "UTF-8");
        // An empty path is passed on as an empty string rather than resolved, and the native
        // reader reports the resulting error.
        if (!TextUtil.isEmpty(filePath)) {
            filePath = engine.makeRealPath(filePath);
        } else {
            filePath = "";
        }
        JSONObject info = nativeHandler.readFile(filePath, charset);
        // 存在错误信息, 则回调为失败
        if (info.has("code")) {
            // In async mode the value is returned directly: an empty string on error, otherwise
            // the data field. In callback mode error or success is sent instead, and null is
            // returned.
            if (moduleContext.async()) {
                return new BridgeValue("");
            }
            moduleContext.error(null, info, true);
        } else {
            if (moduleContext.async()) {
                return new BridgeValue(info.optString("data"));
            }
            moduleContext.success(info, true);
        }
        return null;
    }

    /**
     * 写入文件
     *
     * @param uri
     */
    private void writeFileContent(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        String filePath = moduleContext.optString("path");
        // The path is resolved before the empty check, so the check applies to the resolved path.
        filePath = this.engine.makeRealPath(filePath);
        JSONObject result;
        // Each branch builds a result object, and all three are delivered through success. The two
        // rejections carry status false and a msg.
        if(TextUtil.isEmpty(filePath)) {
        	JsonBuilder response = new JsonBuilder();
            response.put("status", false);
            response.put("msg", "path can not be empty");
            result = response.build();
        } else if (filePath.contains("android_asset")) {
            JsonBuilder response = new JsonBuilder();
            response.put("status", false);
            response.put("msg", "path is readonly");
            result = response.build();
        } else {
	        String data = moduleContext.optString("data");
	        // append defaults to false, so the file is overwritten unless append is true.
	        boolean isAppend = moduleContext.optBoolean("append", false);
	        result = nativeHandler.writeFile(filePath, data,
	                isAppend);
        }
        moduleContext.success(result, true);
    }

    /**
     * 检查应用是否已安装
     */
    private BridgeValue checkAppInstalled(String uri)  {
        ModuleParams moduleContext = new ModuleParams(uri, webView);

        String bundleStr = moduleContext.optString("appBundle", null);

        boolean exist = false;
        // A missing appBundle counts as not installed.
        if (bundleStr != null) {
            exist = UZCoreUtil.appExist(bundleStr);
        }

        // Async mode returns the boolean directly; otherwise the page receives {installed} by
        // callback and null is returned.
        if (moduleContext.async()) {
            return new BridgeValue(exist);
        } else {
            JsonBuilder info = new JsonBuilder();
            info.put("installed", exist);
            moduleContext.success(info.build(), true);
        }
        return null;
    }

    /**
     * 聚焦webView 内input输入 获取聚焦
     * @param uri
     */
    private void focusInput(String uri) {

        ModuleParams moduleContext = new ModuleParams(uri, webView);

        // name and inputId default to null and focus to true. The delegate receives them together
        // with this view.
        final String name = moduleContext.optString("name", null);
        final boolean focus = moduleContext.optBoolean("focus", true);
        final String id = moduleContext.optString("inputId", null);


        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.focusInput(webView, name, focus, id);
            }
        });

    }

    private void historyGo(final String uri){
        final ModuleParams moduleContext = new ModuleParams(uri, webView);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Navigation through the view's history runs on the UI thread with the parsed
                // params.
                nativeHandler.historyGo(webView, moduleContext);
            }
        });
    }

    /**
     * 分类分发事件操作
     * @param uri
     */
    private void dispatchEvent(final String uri){
        // Categorized events are parsed into an EventContext and dispatched synchronously on the
        // calling thread.
        EventContext moduleContext = new EventContext(uri, webView);
        this.eventCenter.dispatch(moduleContext);
    }

    /**
     * 分类读取事件操作
     * @param uri
     * @return
     */
    private ModuleResult queryEvent(final String uri){
        EventContext moduleContext = new EventContext(uri, webView);
        // Queries return whatever the event center produces, which the dispatcher passes straight
        // back.
        return this.eventCenter.query(moduleContext);
    }

    /**
     * 读取加密相关信息
     * @param uri
     * @return
     */
    private BridgeValue readSecureValue(String uri) {
        // This check repeats the one in dispatchModuleCall.
        if (!isEngineAvailable()) {
            return null;
        }

        StorageParams moduleContext = new StorageParams(uri, webView);
        String value = engine.getSecureValue(moduleContext.key);
        // A missing secure value is reported as an empty string, never null.
        if (value == null) {
            value = "";
        }

        // Async mode returns the string directly; otherwise the page receives {value} by callback.
        if (moduleContext.async()) {
            return new BridgeValue(value);
        } else {
            JsonBuilder response = new JsonBuilder();
            response.put("value", value);
            moduleContext.success(response.build(), true);
        }
        return null;
    }

    /**
     * 移除本地存储的所有数据
     *
     * @param uri
     */
    private void clearAllFiles(String uri) {
        // All local files are cleared through the native handler; the uri is ignored and no reply
        // is sent.
        nativeHandler.clearAllFiles();
    }

    /**
     * Returns null when the engine is inactive, otherwise the result of evaluating the script in
     * this view.
     */
    public String evaluateScript(String script) {
        if (!isEngineAvailable()) {
            return null;
        }
        return webView.evaluate(script);
    }

    /**
     * 保存全局数据
     *
     * @param uri
     */
    private void saveGlobalValue(String uri) {
        UZModuleContext moduleContext = new UZModuleContext(uri, webView);
        String key = moduleContext.optString("key");
        Object value = moduleContext.opt("value");
        // JSON null is stored as a Java null in GlobalData, so reading the key back yields null
        // instead of the JSON marker.
        if (value == JSONObject.NULL) {
            value = null;
        }
        GlobalData.put(key, value);
    }

    /**
     * 读取全局数据
     *
     * @param uri
     * @return
     */
    private BridgeValue readGlobalValue(String uri) {
        StorageParams moduleContext = new StorageParams(uri, webView);
        String key = moduleContext.optString("key");
        // Returns whatever GlobalData holds for the key. There is no async or callback split here,
        // and the answer is always returned directly.
        return new BridgeValue(GlobalData.get(key));
    }

    private BridgeValue getFrameInsets(String uri) {
        PageManager frameManager = getFrameManager();
        if (frameManager == null) {
            // There are two fallbacks. With no frame manager an empty value is returned; when the
            // manager reports no insets, the default insets JSON is used.
            return BridgeValue.empty();
        }
        ViewInsets insets = frameManager.getInsets();
        return new BridgeValue((insets != null) ? insets.toJson()
                : ViewInsets.defaultJson());
    }

    /**
     * Returns true only when the delegate handles the key code. An inactive engine or a missing
     * delegate gives false.
     */
    private Object handleKeyEvent(String uri) {
        if (!isEngineAvailable()) {
            return false;
        }

        ModuleParams moduleContext = new ModuleParams(uri, webView);
        int keyCode = moduleContext.optInt("keyCode");
        WindowStack delegate = getViewDelegate();
        if (delegate != null) {
            if (delegate.handleKeyEvent(webView, keyCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installs the key listener on this view's window stack and returns false in every case.
     */
    private Object handleKeyListener(String uri) {
        if (!isEngineAvailable()) {
            return false;
        }

        KeyListenerParams moduleContext = new KeyListenerParams(uri, webView);
        WindowStack delegate = getViewDelegate();
        if (delegate != null) {
            delegate.setKeyListener(webView, moduleContext);
        }
        return false;
    }

    // ======================== 模块调用 =========================================

    /**
     * 发送 HTTP 请求
     *
     * @param uri
     */
    private void sendHttpRequest(String uri) {
        HttpParams http = new HttpParams(
                uri, webView);

        // The request is built from the call's full JSON context.
        RequestParam param = new RequestParam(http.getJSONContext());

        // The URL is made real against the current widget before the request is tagged and sent.
        param.makeRealUrl(getWidgetInfo());
        // 绑定 网络请求模块 的页面 tag
        String windowTag = WebShare.makeWebviewTag(webView);
        param.bindViewTag(windowTag);
        // 失败时回调错误信息
        param.setNeedErrorInfo(true);

        // The HttpParams object doubles as the response target passed to the client.
        UZHttpClient.get().execute(param, http);
        // The flag is set only after execute is called, so destroy cancels by view tag once any
        // request has been issued from this view.
        hasPendingRequests = true;
    }

    /**
     * 取消 HTTP 请求
     *
     * @param uri
     */
    private void cancelHttpRequest(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        String reqTag = moduleContext.optString("tag", null);

        // Without a request tag nothing is cancelled and no reply is sent.
        if (TextUtil.isEmpty(reqTag)) {
            return;
        }
        String windowTag = WebShare.makeWebviewTag(webView);
        // The cancel key is the view tag followed directly by the request tag. For example, view
        // tag W and request tag t1 give Wt1. destroy cancels with the bare view tag.
        windowTag += reqTag;
        UZHttpClient.get().cancel(windowTag);
    }

    /**
     * 下载文件
     *
     * @param uri
     */
    private void startDownload(String uri) {
        // This local flag shadows the security field. It comes from the native handler's
        // private-storage check called with null and false, and only chooses the save directory.
        boolean secure = nativeHandler.isPrivateStorage(null, false);
        HttpParams http = new HttpParams(
                uri, webView);

        RequestParam param = new RequestParam(http.getJSONContext());
        // A request whose cache key is missing or null is cached by default; an explicit value is
        // left as parsed.
        if (http.isNull("cache")) {
            param.cache = true;
        }
        // The download flag and the default save directory are set before the URL is made real.
        param.setAsDownloadRequest(true);
        String saveDir = resolveDownloadPath(secure);
        param.setDefaultSavePath(saveDir);

        param.makeRealUrl(this.getWidgetInfo());

        UZHttpClient.get().execute(param, http);
    }

    /**
     * 取消下载的文件
     *
     * @param uri
     */
    private void cancelDownload(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        String url = moduleContext.optString("url");

        // The cancel key is UZCoreUtil.md5 of the url string exactly as given. Cancellation itself
        // is posted to the UI thread.
        final String name = UZCoreUtil.md5(url);

        runOnUi(new Runnable() {

            @Override
            public void run() {
                UZHttpClient.get().cancelDownload(name);
            }
        });

    }

    private String resolveDownloadPath(boolean secure) {
        // Non-private downloads share the root Download/ folder. Private ones go to a directory
        // for the current widget, which needs widget info and so an active engine.
        if (!secure) {
            // 统一下载到 Download 目录下
            return StoragePaths.get().getRootPath() + "Download/";
        } else {
            // 在 widget 目录下分开保存
            String wgtId = this.getWidgetInfo().id;
            return StoragePaths.get().getDownloadPath(wgtId);
        }
    }

    private void startUpload(String uri) {
        // A locked engine drops upload requests silently.
        if (AppEngine.isLocked()) {
            return;
        }
        final UploadParams upload = new UploadParams(
                uri, webView);
        // Base URL and security data are set on the calling thread, as for window opens.
        upload.setBaseUrl(webView.getBaseUrl());
        upload.applySecurity(this.secure, this.checksum,
                getWidgetInfo());

        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                // Uploads open through the same WindowStack.openWindow path, with flow type 2.
                delegate.openWindow(2, webView, upload);
            }
        });

    }

    private void loadViewContent(String uri) {
        // The params are parsed before posting, and the delegate loads content into this view on
        // the UI thread.
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.loadViewContent(webView, moduleContext);
            }
        });
    }

    private void notifyViewReady(String uri) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Readiness of this view is reported to the window stack; the uri is not used.
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.notifyViewReady(webView);
            }
        });
    }

    // UI 布局模块 ================================

    private void openRootWindow(String uri) {
        // Opening the root window is refused while the engine is locked.
        if (AppEngine.isLocked()) {
            return;
        }

        final RootWindowParams opts = new RootWindowParams(
                uri, webView);
        opts.setBaseUrl(webView.getBaseUrl());
        opts.applySecurity(this.secure, this.checksum, getWidgetInfo());
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                // The root window opens with flow type 1, with its base URL and security data
                // already set.
                delegate.openWindow(1, webView, opts);
            }
        });
    }

    private void handleViewResize(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                // The resize options are passed unparsed beyond ModuleParams; the delegate reads
                // them.
                delegate.resizeView(webView, moduleContext);
            }
        });
    }

    private void handleViewClose(String uri) {

        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                // Closes this view through the delegate; the uri is ignored.
                delegate.closeView(webView);
            }
        });
    }

    private void showWebView(String uri) {
        final FrameVisibilityParams options = new FrameVisibilityParams(uri, webView);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Availability is checked inside the runnable because the view is used directly,
                // without going through getViewDelegate.
                if (!isEngineAvailable()) {
                    return;
                }
                // The second argument is false here; showWebViewTop (method 97) passes true with
                // the same params.
                webView.showFrame(options, false);
            }
        });
    }

    private void showWebViewTop(String uri) {
        final FrameVisibilityParams options = new FrameVisibilityParams(uri, webView);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isEngineAvailable()) {
                    return;
                }
                webView.showFrame(options, true);
            }
        });
    }

    private void pauseWebView(String uri) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isEngineAvailable()) {
                    return;
                }
                // Pause and resume act on this view only and ignore the uri.
                webView.pauseView();
            }
        });
    }

    private void resumeWebView(String uri) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isEngineAvailable()) {
                    return;
                }
                webView.resumeView();
            }
        });
    }

    private void addWidgetView(String uri) {
        final FrameParams options = new FrameParams(
                uri, webView);
        // Invalid frame params end the call before anything is posted, and no reply is sent.
        if (options.isInvalid()) {
            return;
        }

        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isEngineAvailable()) {
                    return;
                }
                webView.addWidgetView(options);
            }
        });
    }

    private void removeWidgetView(String uri) {
        final FrameParams options = new FrameParams(
                uri, webView);
        // Removal uses the same validity check as addWidgetView.
        if (options.isInvalid()) {
            return;
        }

        runOnUi(new Runnable() {
            @Override
            public void run() {
                webView.removeWidgetView(options);
            }
        });
    }

    private void sendSms(String uri) {
        NativeActionParams moduleContext = new NativeActionParams(
                uri, webView);
        // SMS sending is delegated with its own params type.
        nativeHandler.sendSms(moduleContext);
    }

    private void addEventListener(String uri) {
        // The third EventParams argument selects the mode: 0 to add a listener, 1 to remove one, 2
        // to send an event.
        final EventParams opts = new EventParams(
                uri, webView, 0);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Listener changes and sends are applied on the UI thread through the static
                // ExternalEvents registry.
                ExternalEvents.addListener(opts);
            }
        });
    }

    private void removeEventListener(String uri) {
        final EventParams opts = new EventParams(
                uri, webView, 1);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ExternalEvents.removeListener(opts);
            }
        });
    }

    private void sendEvent(String uri) {
        final EventParams opts = new EventParams(
                uri, webView, 2);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ExternalEvents.sendEvent(opts);
            }
        });
    }

    private void notifyPageEvent(final String uri) {
        final PageEventParams eventInfo = new PageEventParams(
                uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                // Plain page events are forwarded without a base URL or security data.
                delegate.notifyPageEvent(webView, eventInfo);
            }
        });
    }

    private void notifyPageChanged(final String uri) {
        final PageEventParams eventInfo = new PageEventParams(
                uri, webView);
        // Page-change events carry the base URL and security data, unlike plain page events and
        // close notifications.
        eventInfo.setBaseUrl(webView.getBaseUrl());
        eventInfo.applySecurity(this.secure, this.checksum, getWidgetInfo());

        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.notifyPageChanged(webView, eventInfo);
            }
        });
    }

    private void notifyPageClosed(final String uri) {
        final PageEventParams eventInfo = new PageEventParams(
                uri, webView);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                // Close notifications go to the delegate unchanged.
                delegate.notifyPageClosed(webView, eventInfo);
            }
        });
    }

    // ============================ Native Handler ================================

    private void notifyNavigationRequest(final String uri) {
        final NavigationParams request = new NavigationParams(uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                // Navigation requests are parsed before posting and forwarded to the window stack
                // on the UI thread.
                delegate.navigate(request);
            }
        });
    }

    private void handleViewReset(final String uri) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                // Resetting the view ignores the uri.
                delegate.resetView();
            }
        });
    }

    /**
     * 保存数据
     *
     * @param uri
     */
    private void saveStoredValue(String uri) {
        StorageParams moduleValue = new StorageParams(uri, webView);
        // JSON null is stored as a Java null, so a later read gives null.
        Object value = moduleValue.value;
        if (value == JSONObject.NULL) {
            value = null;
        }
        LocalStorage.getInstance().setItem(moduleValue.key, value);
        // Success is sent right after storing, with no payload.
        moduleValue.success(null, true);
    }

    /**
     * 读取数据
     *
     * @param uri
     * @return
     */
    private BridgeValue readStoredValue(String uri) {
        StorageParams moduleValue = new StorageParams(uri, webView);
        Object result = LocalStorage.getInstance().getItem(
                moduleValue.key);
        // Async mode returns the stored object directly; otherwise the page receives {value} by
        // callback and null is returned.
        if (moduleValue.async()) {
            return new BridgeValue(result);
        }
        JsonBuilder response = new JsonBuilder();
        response.put("value", result);
        moduleValue.success(response.build(), true);
        return null;
    }

    /**
     * 删除数据
     *
     * @param uri
     */
    private void removeStoredValue(String uri) {
        StorageParams moduleValue = new StorageParams(uri, webView);
        LocalStorage.getInstance().removeItem(moduleValue.key);
        // Removal replies with success whether or not the key existed.
        moduleValue.success(null, true);
    }

    /**
     * 设置 cookie 到 cookieManager 中
     *
     * @param uri
     */
    private void setCookie(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);

        String url = moduleContext.optString("url", null);
        String cookie = moduleContext.optString("cookie", null);

        // A missing url is reported as an error. A missing cookie is stored as an empty string.
        if (url == null) {
            moduleContext.error(null, true);
            return;
        }
        if (cookie == null) {
            cookie = "";
        }
        CookieStore.getInstance().setCookie(url, cookie);

        moduleContext.success(null, true);
    }

    private void closeFileStore(String uri) {
        nativeHandler.closeFileStore();
    }

    /**
     * 设置屏幕方向
     *
     * @param uri
     */
    private void setOrientation(String uri) {
        // The orientation string is parsed with fallback 9, then applied on the UI thread if the
        // engine is still active.
        final int orientation = OptionParser.parse(
                new ModuleParams(uri, webView).optString("orientation"),
                9);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isEngineAvailable()) {
                    return;
                }

                windowController.setOrientation(orientation);
            }
        });

    }

    private void enableFullscreen(String uri) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.setFullscreen(webView, true);
            }
        });
    }

    private void disableFullscreen(String uri) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.setFullscreen(webView, false);
            }
        });
    }

    /**
     * 设置是否允许屏幕锁定变为暗屏
     *
     * @param uri
     */
    private void setKeepScreenOn(String uri) {

        // keepOn is read without an explicit default, and the result is applied on the UI thread.
        final boolean keepScreenOn = new ModuleParams(uri, webView).optBoolean(
                "keepOn");

        runOnUi(new Runnable() {
            @Override
            public void run() {
                windowController.setKeepScreenOn(keepScreenOn);
            }
        });

    }

    private void checkOrOpenFrame(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);

        final String name = moduleContext.optString("frameName");

        // query defaults to false, so a plain call opens the frame.
        final boolean check = moduleContext.optBoolean("query", false);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                PageManager frameManager = getFrameManager();
                if (frameManager == null) {
                    return;
                }
                boolean status;
                JsonBuilder response;
                // With query true the manager only checks the frame; otherwise it opens it. Both
                // paths report {status} through success from the UI thread.
                if (check) {
                    status = frameManager.checkOpenFrame(name, webView);
                    response = new JsonBuilder();
                } else {
                    status = frameManager.openFrame(name, webView);
                    response = new JsonBuilder();
                }
                response.put("status", status);
                moduleContext.success(response.build(),
                        true);
            }
        });
    }

    private void checkOrCloseFrame(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);

        final String name = moduleContext.optString("frameName");
        boolean check = moduleContext.optBoolean("query", false);

        // The query branch runs synchronously on the calling thread and replies at once; only the
        // actual close is posted to the UI thread. A missing frame manager ends either branch with
        // no reply.
        if (check) {
            PageManager frameManager = getFrameManager();
            if (frameManager == null) {
                return;
            }

            boolean opened = frameManager.checkCloseFrame(name, webView);
            JsonBuilder response = new JsonBuilder();
            response.put("status", opened);
            moduleContext.success(response.build(), true);
        } else {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    PageManager frameManager = getFrameManager();
                    if (frameManager == null) {
                        return;
                    }

                    boolean opened = frameManager.closeFrame(name, webView);
                    JsonBuilder response = new JsonBuilder();
                    response.put("status", opened);
                    moduleContext.success(response.build(), true);
                }
            });
        }
    }

    /**
     * 直接添加 frame
     *
     * @param uri
     */
    private void insertFrame(String uri) {
        final FrameParams options = new FrameParams(
                uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Inserting goes through the window controller instead of the window stack.
                windowController.addFrame(webView, options);
            }
        });
    }

    // ================================ Handler 共享方法 =========================================
    private void execScript(String uri) {
        // Script execution needs an active engine; the controller receives the full module
        // context.
        if (!isEngineAvailable()) {
            return;
        }
        UZModuleContext moduleContext = new UZModuleContext(uri, webView);
        windowController.execScript(webView, moduleContext);
    }

    private void moveToBackground(String uri) {
        Activity activity = ActivityUtil.findActivity(context);
        if (null != activity) {
            // moveTaskToBack(true) sends the whole task to the background. Nothing happens if no
            // activity is found from the context.
            activity.moveTaskToBack(true);
        }
    }

    private BridgeValue querySocketState(String uri) {
        // The socket state is answered synchronously as a boolean BridgeValue.
        boolean running = nativeHandler.querySocketState(new ModuleParams(uri, webView));
        return new BridgeValue(running);
    }

    private void getWidgetList(String uri) {
        // The widget list is sent by callback, and the dispatcher returns null.
        new ModuleParams(uri, webView).success(
                WidgetRegistry.listAll(), true);
    }

    private BridgeValue listWindows(String uri) {
        WindowStack delegate = getViewDelegate();
        if (delegate == null) {
            // Without a delegate an empty BridgeValue is returned instead of an empty list.
            return new BridgeValue();
        }
        List<PageInfo> windows = delegate.getWindows();
        return new BridgeValue(PageInfo.toJson(windows));
    }

    private BridgeValue listFrames(String uri) {
        WindowStack delegate = getViewDelegate();
        if (delegate == null) {
            return new BridgeValue();
        }

        // Frames are serialized the same way as windows, through PageInfo.toJson.
        List<PageInfo> frames = delegate.getFrames();
        return new BridgeValue(PageInfo.toJson(frames));
    }

    private void openWidget(String uri) {
        if (AppEngine.isLocked()) { // 锁定时不可打开 widget
            return;
        }

        // The lock and the delegate are checked before parsing. A missing delegate ends the call
        // with no reply.
        WindowStack delegate = getViewDelegate();
        if (delegate == null) {
            return;
        }

        final WidgetParams options = new WidgetParams(uri, webView, false);
        // The current widget info is attached before lookup.
        options.attach(getWidgetInfo());

        // The lookup uses the requested widget id and source together with the router's security
        // flag.
        final WidgetEntry winfo = WidgetRegistry
                .find(options.widgetId, options.source,
                        this.secure);
        if (winfo != null) {
            // The parsed params are stored on the registry entry before it is posted for opening.
            winfo.launchParams = options;
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (!isEngineAvailable()) {
                        return;
                    }
                    windowController.openWidget(winfo);
                }
            });

        } else {
            // An unknown widget is reported through error as {status: false, msg}.
            JsonBuilder response = new JsonBuilder();
            response.put("status", false);
            response.put("msg", "widget not exist!");
            options.error(null, response.build(), true);
        }
    }

    private void closeWidget(String uri) {
        if (DebugLog.enabled)
            DebugLog.log("native closeWidget in AppEngine.locked: " + AppEngine.isLocked());
        // 加锁 Widget 时不允许关闭
        if (AppEngine.isLocked()) {
            return;
        }

        final WidgetParams options = new WidgetParams(uri, webView, true);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isEngineAvailable()) {
                    return;
                }
                // The controller receives the parsed params and false as its second argument.
                windowController.closeWidget(options, false);
            }
        });
    }

    private void launchApp(String uri) {
        final LaunchAppParams opts = new LaunchAppParams(
                uri, webView);

        // Invalid launch params end the call silently.
        if (!opts.isValid()) {
            return;
        }

        // The scheme route is tried first. Only when openByScheme returns false is the package
        // route used.
        if (opts.openByScheme()) {
            return;
        }

        opts.openByPackage();

    }

    /**
     * 打开视频播放器，播放指定路径下的视频
     *
     * @param uri
     */
    private void playVideo(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);

        String videoSrc = moduleContext.optString("url");
        // An empty url ends the call without a reply.
        if (TextUtil.isEmpty(videoSrc)) {
            return;
        }

        String realPath = engine.makeRealPath(videoSrc);
        Intent intent = null;

        if (!realPath.startsWith("http")) {
            if (PathUtils.isContentPath(realPath)) {
                File file = new File(realPath);
                intent = new Intent(Intent.ACTION_VIEW);
                DataProvider.attachFile(context, intent, "video/*",
                        file, false);
            } else if (!UrlUtil.hasScheme(realPath)) {
                realPath = "file://" + realPath;
            }
        }

        if (null == intent) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(realPath), "video/*");
        }

        // If no app can handle the intent, a toast is shown and nothing is started.
        if (!UZCoreUtil.appExist(intent)) {
            ToastView.show("未找到播放程序!");
            return;
        }

        engine.startActivity(intent);
    }

    private void installApp(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);

        String path = moduleContext.optString("appUri");
        path = engine.makeRealPath(path);

        // Only failure is reported, as {status: false, msg: apk not found}. A successful start
        // sends no callback.
        boolean status = UZCoreUtil.installApp(context, path);
        if(!status) {
            JsonBuilder response = new JsonBuilder();
            response.put("status",false);
            response.put("msg", "apk not found");
            moduleContext.error(null, response.build(), true);
        }
    }

    private void uninstallApp(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        String packageName = moduleContext.optString("packageName");

        // Uninstalling sends no reply whatever the outcome.
        UZCoreUtil.uninstallApp(context, packageName);
    }

    // =============================== 位置模块 ==============================================

    private void setFrameLayout(String uri) {
        final PageEventParams options = new PageEventParams(
                uri, webView);
        // Layout changes carry the base URL and security data, like page-change events.
        options.setBaseUrl(webView.getBaseUrl());
        options.applySecurity(this.secure, this.checksum, getWidgetInfo());
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.setFrameLayout(webView, options);
            }
        });
    }

    private void setFrameStyle(String uri) {
            final FrameOptions options = new FrameOptions(uri,
                    webView);
            options.setBaseUrl(webView.getBaseUrl());
            // Style updates carry security data, and the runnable checks availability both
            // explicitly and through getViewDelegate.
            options.applySecurity(this.secure, this.checksum, getWidgetInfo());

            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (!isEngineAvailable()) {
                        return;
                    }
                    WindowStack delegate = getViewDelegate();
                    if (delegate == null) {
                        return;
                    }
                    delegate.setFrameStyle(webView, options);
                }
            });
    }

    /**
     * 设置 Frame 的透明度
     *
     * @param uri
     */
    private void setFrameOpacity(String uri) {
        final FrameOptions options = new FrameOptions(
                uri, webView);
        // Opacity, size, margin and removal pass plain FrameOptions without base URL or security
        // data.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.setFrameOpacity(webView, options);
            }
        });
    }

    /**
     * 设置 Frame 的大小
     *
     * @param uri
     */
    private void setFrameSize(String uri) {
        final FrameOptions options = new FrameOptions(
                uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.setFrameSize(webView, options);
            }
        });
    }

    private void setFrameMargin(String uri) {
            final FrameOptions options = new FrameOptions(
                    uri, webView);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    WindowStack delegate = getViewDelegate();
                    if (delegate == null) {
                        return;
                    }
                    delegate.setFrameMargin(webView, options);
                }
            });
    }

    private void setFramePosition(String uri) {
        final FrameOptions options = new FrameOptions(
                uri, webView);
        // Position changes carry security data and go through the frame manager.
        options.setBaseUrl(webView.getBaseUrl());
        options.applySecurity(this.secure, this.checksum, getWidgetInfo());
        runOnUi(new Runnable() {
            @Override
            public void run() {
                PageManager frameManager = getFrameManager();
                if (frameManager == null) {
                    return;
                }
                frameManager.setFramePosition(options);
            }
        });
    }

    private void updateFrame(String uri) {
        final FrameDataParams options = new FrameDataParams(
                uri, webView);
        // Frame data updates are forwarded to the delegate as parsed.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.updateFrame(webView, options);
            }
        });
    }

    /**
     * 移除特定的 frame
     *
     * @param uri
     */
    private void removeFrame(String uri) {
        final FrameOptions options = new FrameOptions(
                uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowStack delegate = getViewDelegate();
                if (delegate == null) {
                    return;
                }
                delegate.removeFrame(webView, options);
            }
        });
    }

    /**
     * 设置应用的状态栏颜色
     *
     * @param uri
     */
    private void setStatusBarStyle(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // Each color starts at Integer.MAX_VALUE and keeps that value when its key is missing or
        // null, so the handler receives that value instead of a parsed color.
        int color = Integer.MAX_VALUE;
        if (!moduleContext.isNull("color")) {
            // When the key is present but its string is empty, the color also stays at
            // Integer.MAX_VALUE. The #000 and #FFF fallbacks apply only when optString finds no
            // string.
            String clrString = moduleContext.optString("color",
                    "#000");
            if (!TextUtil.isEmpty(clrString)) {
                color = TextUtil.parseColor(clrString);
            }
        }
        int navBarColor = Integer.MAX_VALUE;
        if (!moduleContext.isNull("navBarColor")) {
            String clrString = moduleContext.optString("navBarColor",
                    "#FFF");
            if (!TextUtil.isEmpty(clrString)) {
                navBarColor = TextUtil.parseColor(clrString);
            }
        }
        int colorPrimaryDark = Integer.MAX_VALUE;
        if (!moduleContext.isNull("colorPrimary")) {
            String clrString = moduleContext.optString("colorPrimary",
                    "#FFF");
            if (!TextUtil.isEmpty(clrString)) {
                colorPrimaryDark = TextUtil.parseColor(clrString);
            }
        }
        // style is three-valued. It is null when the key is missing, true only for the exact
        // string dark, and false for anything else, such as light or foo.
        Boolean style = null;
        if (!moduleContext.isNull("style")) {
            String s = moduleContext.optString("style", "light");
            style = "dark".equals(s);
        }
        nativeHandler.setStatusBarStyle(context, color, navBarColor, colorPrimaryDark,
                style);
    }

    /**
     * 切换全屏
     *
     * @param uri
     */
    private void setFullScreenMode(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);

        final boolean fullscreen = moduleContext
                .optBoolean("fullScreen");

        // optNav is read without an explicit default and passed straight to the controller.
        final boolean optNav = moduleContext.optBoolean("optNav");

        runOnUi(new Runnable() {
            @Override
            public void run() {
                // 全屏时强行取消焦点
                if (fullscreen) {
                    // Entering fullscreen drops focus when the view's parent starts within the
                    // status bar area. For example, with a 24 px status bar, a parent top of 0
                    // clears focus and a top of 30 does not.
                    if (webView.getParent() != null) {
                        int top = ((View) webView.getParent()).getTop();
                        if (top < ScreenMetrics.getStatusBarHeight(context)) {
                            webView.clearFocus();
                        }
                    }
                }
                windowController.setFullScreen(fullscreen, optNav);
            }
        });
    }

    private void hideWindowWithAnimation(String uri) {
        AnimationParams params = new AnimationParams(uri, webView, false);
        // animation is null when the key is missing or null, and the controller then receives
        // null.
        final PageAnimation animation = params.isNull("animation") ? null : params.getAnimation();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (isEngineAvailable()) {
                    // The window is hidden with true as the first argument;
                    // showWindowWithAnimation mirrors this with show.
                    windowController.hide(true, animation);
                }
            }
        });
    }

    private void showWindowWithAnimation(String uri) {
        AnimationParams params = new AnimationParams(uri, webView, false);
        final PageAnimation animation = params.isNull("animation") ? null : params.getAnimation();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (isEngineAvailable()) {
                    windowController.show(true, animation);
                }
            }
        });
    }

    private void handleFileExists(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // The existence check and its reply are handled by the native handler.
        nativeHandler.checkFileExists(moduleContext);
    }

    private void showActionSheet(String uri) {
        final ActionParams moduleContext = new ActionParams(uri, webView);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The action sheet is shown on the UI thread and given both the view and the
                // params.
                nativeHandler.showActionSheet(webView, moduleContext);
            }
        });
    }

    private void skipRequestOne(String uri) {

    }

    private void skipRequestTwo(String uri) {

    }

    private void skipRequestThree(String uri) {

    }

    private void skipRequestFour(String uri) {

    }

    private void handleFileInfo(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // File info, stat, size and listing are delegated, and the native handler replies itself.
        nativeHandler.getFileInfo(moduleContext);
    }

    private void handleFileStat(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        nativeHandler.getFileStat(moduleContext);
    }

    private void handleFrameGroup(int type, String uri) {
        // The method number becomes the params type before posting, so the frame manager can
        // choose the group operation.
        final TypedParams opts = new TypedParams(uri, webView);
        opts.type = type;
        runOnUi(new Runnable() {

            @Override
            public void run() {
                PageManager frameManager = getFrameManager();
                if (frameManager == null) {
                    return;
                }
                frameManager.handleFrameGroup(opts);
            }
        });
    }

    private void handleFileSize(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        nativeHandler.getFileSize(moduleContext);
    }

    private void refreshFileIndex(String uri) {
        // Refreshing the file index ignores the uri and sends no reply.
        nativeHandler.refreshFileIndex();
    }

    private void listDirectory(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        nativeHandler.listDirectory(moduleContext);
    }

    /**
     * 复制文件
     *
     * @param uri
     */
    private void copyFile(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // Copy, move and remove are delegated with their params; the native handler replies.
        nativeHandler.copyFile(moduleContext);
    }

    /**
     * 移动文件
     *
     * @param uri
     */
    private void moveFile(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        nativeHandler.moveFile(moduleContext);
    }

    private void removeFile(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        nativeHandler.removeFile(moduleContext);
    }

    private void scrollToBottom(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        // The bottom flag is read on the calling thread and passed to the scroll on the UI thread.
        final boolean bottom = moduleContext.optBoolean("bottom");
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The {scrolled} reply comes from the UI thread. If webView is null, no reply
                    // is sent.
                    boolean scrolled = webView.scrollDownPage(bottom);
                    JsonBuilder response = new JsonBuilder();
                    response.put("scrolled", scrolled);
                    moduleContext.success(response.build(), true);
                }
            }
        });
    }

    private void scrollToTop(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        final boolean top = moduleContext.optBoolean("top");
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // Scrolling up mirrors scrollToBottom, with the top flag.
                    boolean scrolled = webView.scrollUpPage(top);
                    JsonBuilder response = new JsonBuilder();
                    response.put("scrolled", scrolled);
                    moduleContext.success(response.build(), true);
                }
            }
        });
    }

    private void scrollToPoint(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        // Both coordinates are converted with UZCoreUtil.dipToPix before posting.
        final int x = UZCoreUtil.dipToPix(moduleContext.optInt("x"));
        final int y = UZCoreUtil.dipToPix(moduleContext.optInt("y"));
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // An absolute position is scrolled to, and the result is reported as
                    // {scrolled}.
                    boolean scrolled = webView.scrollToPosition(x, y);
                    JsonBuilder response = new JsonBuilder();
                    response.put("scrolled", scrolled);
                    moduleContext.success(response.build(), true);
                }
            }
        });
    }

    private void scrollToOffset(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        final int x = UZCoreUtil.dipToPix(moduleContext.optInt("x"));
        final int y = UZCoreUtil.dipToPix(moduleContext.optInt("y"));
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // scrollByOffset moves relative to the current position, with the same
                    // conversion and reply as scrollToPoint.
                    boolean scrolled = webView.scrollByOffset(x, y);
                    JsonBuilder response = new JsonBuilder();
                    response.put("scrolled", scrolled);
                    moduleContext.success(response.build(), true);
                }
            }
        });
    }

    private void pickFile(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // File picking is delegated, and its activity result returns through handleActivityResult.
        nativeHandler.pickFile(moduleContext);
    }

    private void setSecureFlag(String uri) {
        // secure defaults to false, which turns the screen security flag off.
        boolean secureFlag = new ModuleParams(uri, webView).optBoolean("secure", false);
        ScreenSecurity.setSecure(context, secureFlag);
    }

    private void setBadgeNumber(String uri) {
        final int badge = new ModuleParams(uri, webView).optInt("badge", 0);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Only a positive badge is set; 0 or a negative value clears the badge.
                if (badge > 0) {
                    BadgeUtil.setBadge(context, badge);
                } else {
                    BadgeUtil.clearBadge(context);
                }
            }
        });
    }

    private BridgeValue getCacheSize(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // The cache size is read for the current widget id, which needs an active engine.
        long size = CacheCleaner.getCacheSize(getWidgetInfo().id);
        // Async mode returns the number directly; otherwise it is sent as {size}.
        if (moduleContext.async()) {
            return new BridgeValue(size);
        }
        JsonBuilder response = new JsonBuilder();
        response.put("size", size);
        moduleContext.success(response.build(), true);
        return null;
    }

    private BridgeValue getAvailableSpace(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // Available space follows the same async or callback split, also under the key size.
        long availableSpace = UZCoreUtil.getAvailableSpace();
        if (moduleContext.async()) {
            return new BridgeValue(availableSpace);
        }
        JsonBuilder response = new JsonBuilder();
        response.put("size", availableSpace);
        moduleContext.success(response.build(), true);
        return null;
    }

    private BridgeValue getTotalSpace(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        // Total space is answered in the same shape as available space.
        long totalSpace = UZCoreUtil.getTotalSpace();
        if (moduleContext.async()) {
            return new BridgeValue(totalSpace);
        }
        JsonBuilder response = new JsonBuilder();
        response.put("size", totalSpace);
        moduleContext.success(response.build(), true);
        return null;
    }

    private void registerProgressListener(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        // The listener is registered on the calling thread. With no delegate, nothing is
        // registered and no reply ever comes.
        WindowStack delegate = getViewDelegate();
        if (delegate == null) {
            return;
        }
        String frameName = moduleContext.optString("frameName");
        delegate.addProgressListener(webView, frameName, new LoadStateListener() {
            @Override
            public void onStateChanged(int state, int progress, String title, String url) {
                JsonBuilder response = new JsonBuilder();
                response.put("state", state);
                // progress is included only when it is 0 or more, and title and url only when they
                // are non-null. For example, state 1 with progress -1 and a title yields {state:
                // 1, title}.
                if (progress >= 0) {
                    response.put("progress", progress);
                }
                if (title != null) {
                    response.put("title", title);
                }
                if (url != null) {
                    response.put("url", url);
                }
                // Each state change calls success with false as its second argument, as repeated
                // notification clicks do, while single replies pass true.
                moduleContext.success(response.build(), false);
            }
        });
    }

    private void clearFrameStates(String uri) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // All stored frame states are cleared by passing null to the controller.
                windowController.clearStates(null);
            }
        });
    }

    private BridgeValue getPhoneNumber(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        String phoneNumber = UZCoreUtil.getPhoneNumber(context);
        // A missing phone number becomes an empty string, and is then returned directly or sent as
        // {value}.
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        if (moduleContext.async()) {
            return new BridgeValue(phoneNumber);
        }
        JsonBuilder response = new JsonBuilder();
        response.put("value", phoneNumber);
        moduleContext.success(response.build(), true);
        return null;
    }

    /**
     * 添加可信任证书
     *
     * @param uri
     */
    private void addCertificates(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        JsonArrayBundle certificates = moduleContext
                .optJSONBundle("certificates");
        // A missing certificates array skips the loop, but the page still gets status true.
        if (certificates != null) {
            int count = certificates.length();
            // 遍历数组
            for (int i = 0; i < count; i++) {
                JsonBundle info = certificates.getObject(i);
                String host = info.optString("host");
                String path = info.optString("path");
                String pass = info.optString("password");
                // Each certificate path is resolved to a real path before it is added with its
                // host and password.
                path = this.engine.makeRealPath(path);
                CertificateStore.add(host, path, pass);
            }

        }
        // The reply is {status: true} for every request, however many entries were added.
        JsonBuilder response = new JsonBuilder();
        response.put("status", true);
        moduleContext.success(response.build(), true);
    }

    /**
     * 验证权限列表
     *
     * @param uri 权限列表
     * @return 权限状态
     */
    private BridgeValue checkPermissionList(String uri) {
        ModuleParams moduleContext = new ModuleParams(uri, webView);
        JsonArrayBundle list = moduleContext.optJSONBundle("list");
        int count = 0;
        List<String> permissions = new ArrayList<>();
        PermissionResult state = null;

        if (list != null) {
            count = list.length();
        }

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Null or non-string entries are skipped, so the result lists only the names that
                // were checked.
                String type = list.optString(i, null);
                if (type != null) {
                    permissions.add(type);
                }
            }
            state = PermissionHelper.checkPermissions(context, permissions);
        }

        // An empty or missing list yields a fresh PermissionResult, so toResult still has an
        // object to work from.
        if (state == null) {
            state = new PermissionResult();
        }

        return new BridgeValue(state.toResult(permissions));
    }

    /**
     * 请求权限
     *
     * @param uri list
     */
    private void requestPermissions(String uri) {
        final ModuleParams moduleContext = new ModuleParams(uri, webView);
        JsonArrayBundle list = moduleContext.optJSONBundle("list");
        // The numeric code is echoed back in the callback as the request code.
        int requestId = moduleContext.optInt("code");

        int count = 0;

        if (list != null) {
            count = list.length();
        }

        // An empty or missing list sends no request and no reply.
        if (count > 0) {
            List<String> perms = new ArrayList<>();
            List<String> types = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                String type = list.optString(i, null);
                List<String> typePermissions = PermissionHelper
                        .getPermissions(type);
                // Types that PermissionHelper cannot map to permissions are left out of both
                // lists, so the reply lists only the types that were requested.
                if (typePermissions != null) {
                    perms.addAll(typePermissions);
                    types.add(type);
                }
            }
            // The callback is built with the accepted types, and getTypes returns them when
            // building the {code, never, list} reply.
            PermissionHelper.requestPermissions(requestId, perms, new PermissionCallback(types) {
                @Override
                public void onResult(int requestCode, PermissionResult state) {
                    JsonBuilder response = new JsonBuilder();
                    response.put("code", requestCode);
                    response.put("never", state.neverAsk());
                    response.put("list", state.toResult(getTypes()));

                    moduleContext.success(response.build(), true);
                }

                @Override
                public Activity getActivity() {
                    // The permission request runs from the activity found from the context at
                    // callback time.
                    return ActivityUtil.findActivity(context);
                }
            });
        }
    }

    /**
     * Releases the native handler and, if any HTTP request was sent, cancels everything tagged
     * with this view.
     */
    void destroy() {
        if (this.nativeHandler != null) {
            this.nativeHandler.release();
        }

        if (this.hasPendingRequests) {
            String tag = WebShare.makeWebviewTag(webView);
            UZHttpClient.get().cancel(tag);
        }
    }

    void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are routed by request code: 20101 to the album handler, 20102 to 20104
        // to the camera handler, 20105 to the file handler and 20106 to the contact handler. Other
        // codes are ignored.
        switch (requestCode) {
            case 20101:
                nativeHandler.onAlbumResult(resultCode, data);
                break;
            case 20102:
            case 20103:
            case 20104:
                nativeHandler.onCameraResult(resultCode, data);
                break;
            case 20105:
                nativeHandler.onFileResult(resultCode, data);
                break;
            case 20106:
                nativeHandler.onContactResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * The values are read when each params object is built, so a change affects only calls parsed
     * afterwards.
     */
    void setSecurityOptions(boolean secure, String checksum) {
        this.secure = secure;
        this.checksum = checksum;
    }

    /**
     * With a null engine the action is dropped silently. Otherwise the engine decides how it
     * reaches the UI thread.
     */
    private void runOnUi(Runnable action) {
        if (this.engine != null) {
            this.engine.runOnUiThread(action);
        }
    }

    /**
     * Returns null when the engine is inactive, otherwise whatever the view's invoke returns.
     */
    public Object invokeEngine(String method, String uri, UZModuleContext moduleContext) {
        if (!isEngineAvailable()) {
            return null;
        }
        return webView.invoke(method, uri, moduleContext);
    }

    /**
     * The single availability test used throughout: a non-null engine that reports itself active.
     */
    private boolean isEngineAvailable() {
        return this.engine != null && this.engine.isActive();
    }

    /**
     * Returns null when the engine is inactive, so callers that read .id need an active engine.
     */
    private UZWidgetInfo getWidgetInfo() {
        if (!isEngineAvailable()) {
            return null;
        }
        return engine.getWidgetInfo();
    }

    /**
     * Both accessors return the view's window stack, or null when the engine is inactive; callers
     * treat null as "do nothing".
     */
    private WindowStack getViewDelegate() {
        if (!isEngineAvailable()) {
            return null;
        }
        return webView.getWindowStack();
    }

    private PageManager getFrameManager() {
        if (!isEngineAvailable()) {
            return null;
        }
        return webView.getWindowStack();
    }

}
