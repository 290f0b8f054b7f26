package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.json.JsonArrayBundle;
import com.uzmap.pkg.uzcore.uzmodule.params.ActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;
import com.uzmap.pkg.uzcore.uzmodule.params.NativeActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.SocketParams;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 设备与文件相关的原生操作
 */
class NativeHandler {

    private final ModuleHost host;

    NativeHandler(ModuleHost host) {
        this.host = host;
    }

    /** 日期或时间选择框（type: date、time），date 为初始值 */
    void performSecondaryAction(ModuleParams moduleContext) {
        Calendar c = Calendar.getInstance();
        for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm"}) {
            try {
                c.setTime(new SimpleDateFormat(f, Locale.US).parse(moduleContext.optString("date")));
                break;
            } catch (ParseException ignored) {
            }
        }
        Dialog dialog = "time".equals(moduleContext.optString("type")) ? new TimePickerDialog(host.context(),
                (view, h, m) -> {
                    c.set(Calendar.HOUR_OF_DAY, h);
                    c.set(Calendar.MINUTE, m);
                    answerPicked(moduleContext, c);
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true)
                : new DatePickerDialog(host.context(), (view, y, m, d) -> {
                    c.set(y, m, d);
                    answerPicked(moduleContext, c);
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (!moduleContext.isNull("title")) {
            dialog.setTitle(moduleContext.optString("title"));
        }
        dialog.show();
    }

    private static void answerPicked(ModuleParams moduleContext, Calendar c) {
        moduleContext.success(new JsonBuilder().put("year", c.get(Calendar.YEAR)).put("month", c.get(Calendar.MONTH) + 1)
                .put("day", c.get(Calendar.DAY_OF_MONTH)).put("hour", c.get(Calendar.HOUR_OF_DAY))
                .put("minute", c.get(Calendar.MINUTE)).build(), true);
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

    void handlePageRequest(AppWebView webView, ModuleParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    void handleNativeAction(NativeActionParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    /** Integer.MAX_VALUE: 不改；dark: 深色文字 */
    void setStatusBarStyle(Context context, int color, int navBarColor, int colorPrimaryDark, Boolean dark) {
        Activity activity = (Activity) context;
        host.runOnUiThread(() -> {
            Window window = activity.getWindow();
            if (color != Integer.MAX_VALUE) {
                window.setStatusBarColor(color);
            }
            if (navBarColor != Integer.MAX_VALUE) {
                window.setNavigationBarColor(navBarColor);
            }
            if (colorPrimaryDark != Integer.MAX_VALUE) {
                activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, colorPrimaryDark));
            }
            if (dark != null) {
                View decor = window.getDecorView();
                int ui = decor.getSystemUiVisibility();
                int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(dark ? ui | light : ui & ~light);
            }
        });
    }

    /** 操作表：destructiveTitle 与 buttons 依次从 1 编号，取消为最后一个 */
    void handleAction(AppWebView webView, ActionParams moduleContext) {
        List<String> items = new ArrayList<>();
        if (!moduleContext.isNull("destructiveTitle")) {
            items.add(moduleContext.optString("destructiveTitle"));
        }
        JsonArrayBundle buttons = moduleContext.optJSONBundle("buttons");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            items.add(buttons.optString(i, ""));
        }
        int cancel = items.size() + 1;
        new AlertDialog.Builder(webView.getContext()).setTitle(moduleContext.optString("title", null))
                .setItems(items.toArray(new String[0]), (d, which) -> answerButton(moduleContext, which + 1))
                .setNegativeButton(moduleContext.optString("cancelTitle", "取消"),
                        (d, which) -> answerButton(moduleContext, cancel))
                .setOnCancelListener(d -> answerButton(moduleContext, cancel))
                .show();
    }

    private static void answerButton(ModuleParams moduleContext, int index) {
        moduleContext.success(new JsonBuilder().put("buttonIndex", index).build(), true);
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
