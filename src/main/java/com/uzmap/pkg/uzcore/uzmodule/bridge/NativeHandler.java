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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** 页面打开的 socket，按 sid */
    private final Map<String, Socket> sockets = new ConcurrentHashMap<>();
    private static final AtomicInteger SOCKET_IDS = new AtomicInteger();

    /** state：101 已连接，102 连接失败，103 对方断开，104 收到数据，105 已关闭 */
    void openSocket(SocketParams moduleContext) {
        String sid = String.valueOf(SOCKET_IDS.incrementAndGet());
        Socket socket = new Socket();
        sockets.put(sid, socket);
        new Thread(() -> {
            int state = 102;
            try (Socket s = socket) {
                s.connect(new InetSocketAddress(moduleContext.host, moduleContext.port));
                state = 103;
                moduleContext.success(socketState(sid, 101, null), false);
                byte[] buf = new byte[4096];
                for (int n; (n = s.getInputStream().read(buf)) > 0; ) {
                    moduleContext.success(socketState(sid, 104, new String(buf, 0, n)), false);
                }
            } catch (IOException ignored) {
            }
            if (sockets.remove(sid) == null) {
                state = 105;
            }
            if (state == 102) {
                moduleContext.error(socketState(sid, state, null), true);
            } else {
                moduleContext.success(socketState(sid, state, null), true);
            }
        }).start();
    }

    private static JSONObject socketState(String sid, int state, String data) {
        JsonBuilder ret = new JsonBuilder().put("sid", sid).put("state", state);
        return (data != null ? ret.put("data", data) : ret).build();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    void closeSocket(SocketParams moduleContext) {
        Socket socket = sockets.remove(moduleContext.sid);
        if (socket != null) {
            closeQuietly(socket);
        }
        moduleContext.success(new JsonBuilder().put("status", socket != null).build(), true);
    }

    boolean queryState(ModuleParams moduleContext) {
        Socket socket = sockets.get(moduleContext.optString("sid"));
        return socket != null && socket.isConnected() && !socket.isClosed();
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

    void handlePageRequest(AppWebView webView, ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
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
        sockets.values().forEach(NativeHandler::closeQuietly);
    }
}
