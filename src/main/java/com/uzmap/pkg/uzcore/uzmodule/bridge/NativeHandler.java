package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.uzmodule.params.ActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;
import com.uzmap.pkg.uzcore.uzmodule.params.NativeActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.SocketParams;

import org.json.JSONObject;

/**
 * 设备与文件相关的原生操作
 */
class NativeHandler {

    private final ModuleHost host;

    NativeHandler(ModuleHost host) {
        this.host = host;
    }

    void performSecondaryAction(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void dial(String number, boolean direct) {
        throw new UnsupportedOperationException();
    }

    void handleContacts(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void openSocket(SocketParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void closeSocket(SocketParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    boolean queryState(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void handleDataRequest(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    JSONObject readFile(String path, String charset) {
        throw new UnsupportedOperationException();
    }

    JSONObject writeFile(String path, String data, boolean append) {
        throw new UnsupportedOperationException();
    }

    void copyFile(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void moveFile(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void removeFile(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void listDirectory(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void getFileStat(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void getFileSize(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void getFileInfo(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void checkFileExists(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void refreshFileIndex() {
        throw new UnsupportedOperationException();
    }

    void closeFileStore() {
        throw new UnsupportedOperationException();
    }

    boolean isPrivateStorage(String path, boolean def) {
        throw new UnsupportedOperationException();
    }

    void clearAllFiles() {
        throw new UnsupportedOperationException();
    }

    /**
     * 调用页的浏览历史按 type（back、forward）后退或前进，回答是否可以
     */
    void handlePageRequest(AppWebView webView, ModuleParams moduleContext) {
        boolean forward = "forward".equals(moduleContext.optString("type"));
        boolean status = forward ? webView.canGoForward() : webView.canGoBack();
        if (status) {
            if (forward) {
                webView.goForward();
            } else {
                webView.goBack();
            }
        }
        moduleContext.success(new JsonBuilder().put("status", status).build(), true);
    }

    void handleNativeAction(NativeActionParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void setStatusBarStyle(Context context, int color, int navBarColor, int colorPrimaryDark, Boolean dark) {
        throw new UnsupportedOperationException();
    }

    void handleAction(AppWebView webView, ActionParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void handleGeneralRequest(ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void onAlbumResult(int resultCode, Intent data) {
        throw new UnsupportedOperationException();
    }

    void onCameraResult(int resultCode, Intent data) {
        throw new UnsupportedOperationException();
    }

    void onFileResult(int resultCode, Intent data) {
        throw new UnsupportedOperationException();
    }

    void onContactResult(int resultCode, Intent data) {
        throw new UnsupportedOperationException();
    }

    /**
     * 页面销毁时释放其打开的资源
     */
    void release() {
    }
}
