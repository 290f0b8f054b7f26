package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.deepe.common.app.ActivityUtil;
import com.uzmap.pkg.uzapp.DataProvider;
import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.storage.StoragePaths;
import com.uzmap.pkg.uzcore.uzmodule.params.ActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;
import com.uzmap.pkg.uzcore.uzmodule.params.NativeActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.SocketParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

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
        host.startActivity(new Intent(direct ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** contact picker, 20106 */
    void handleContacts(ModuleParams moduleContext) {
        startForResult(moduleContext, new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), 20106);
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

    /** sourceType library/album: 20101; camera: 20102 photo, 20103 video (mediaValue pic, video, all) */
    void handleDataRequest(ModuleParams moduleContext) {
        String media = moduleContext.optString("mediaValue", "pic");
        boolean video = "video".equals(media);
        if (!"camera".equals(moduleContext.optString("sourceType", "library"))) {
            startForResult(moduleContext, new Intent(Intent.ACTION_PICK)
                    .setType(video ? "video/*" : "all".equals(media) ? "*/*" : "image/*"), 20101);
            return;
        }
        cameraFile = new File(StoragePaths.get().getCachePath(host.getWidgetInfo().id),
                System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, DataProvider.getUri(host.context(), cameraFile));
        startForResult(moduleContext, intent, video ? 20103 : 20102);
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
        Uri to = Uri.parse("smsto:" + TextUtils.join(";", moduleContext.numbers));
        Intent intent = new Intent(Intent.ACTION_SENDTO, to);
        intent.putExtra("sms_body", moduleContext.text);
        host.startActivity(intent);
    }

    void setStatusBarStyle(Context context, int color, int navBarColor, int colorPrimaryDark, Boolean dark) {
        throw new UnsupportedOperationException();
    }

    void handleAction(AppWebView webView, ActionParams moduleContext) {
        throw new UnsupportedOperationException();
    }

    /** document picker, 20105 */
    void handleGeneralRequest(ModuleParams moduleContext) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(moduleContext, intent.setType("*/*"), 20105);
    }

    /** pending requests; photo and video both under 20102 */
    private final Map<Integer, ModuleParams> pending = new HashMap<>();
    private File cameraFile;

    private void startForResult(ModuleParams moduleContext, Intent intent, int requestCode) {
        pending.put(requestCode == 20103 ? 20102 : requestCode, moduleContext);
        ActivityUtil.findActivity(host.context()).startActivityForResult(intent, requestCode);
    }

    void onAlbumResult(int resultCode, Intent data) {
        answer(20101, resultCode, data, "data");
    }

    void onCameraResult(int resultCode, Intent data) {
        answer(20102, resultCode, data, "data");
    }

    void onFileResult(int resultCode, Intent data) {
        answer(20105, resultCode, data, "path");
    }

    void onContactResult(int resultCode, Intent data) {
        answer(20106, resultCode, data, "name", "phone");
    }

    /** answers the pending request with keys; {status: false} as error when cancelled or unread */
    private void answer(int requestCode, int resultCode, Intent data, String... keys) {
        ModuleParams moduleContext = pending.remove(requestCode);
        if (moduleContext == null) {
            return;
        }
        String[] row = resultCode != Activity.RESULT_OK ? null : requestCode == 20106
                ? firstRow(data.getData(), Phone.DISPLAY_NAME, Phone.NUMBER)
                : new String[]{requestCode == 20102 ? cameraFile.getPath() : copyToCache(data.getData())};
        if (row == null || row[0] == null) {
            moduleContext.error(new JsonBuilder().put("status", false).build(), true);
            return;
        }
        JsonBuilder ret = new JsonBuilder();
        for (int i = 0; i < keys.length; i++) {
            ret.put(keys[i], row[i]);
        }
        moduleContext.success(ret.build(), true);
    }

    private String[] firstRow(Uri uri, String... columns) {
        try (Cursor cursor = host.context().getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String[] row = new String[columns.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            return row;
        }
    }

    /** copies a picked content into the widget's cache folder */
    private String copyToCache(Uri uri) {
        String[] name = firstRow(uri, OpenableColumns.DISPLAY_NAME);
        File file = new File(StoragePaths.get().getCachePath(host.getWidgetInfo().id),
                name != null ? name[0] : uri.getLastPathSegment());
        try (InputStream in = host.context().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 页面销毁时释放其打开的资源
     */
    void release() {
    }
}
