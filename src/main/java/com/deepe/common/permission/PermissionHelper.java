package com.deepe.common.permission;

import android.content.Context;

import java.util.List;

/**
 * 权限类型（camera、contacts、location、phone、storage、microphone…）的检查与请求
 */
public class PermissionHelper {

    public static PermissionResult checkPermissions(Context context, List<String> types) {
        throw new UnsupportedOperationException();
    }

    public static List<String> getPermissions(String type) {
        throw new UnsupportedOperationException();
    }

    public static void requestPermissions(int requestCode, List<String> permissions, PermissionCallback callback) {
        throw new UnsupportedOperationException();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        throw new UnsupportedOperationException();
    }
}
