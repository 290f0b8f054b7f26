package com.deepe.common.permission;

import org.json.JSONArray;

import java.util.List;

/**
 * 权限的授予状态
 */
public class PermissionResult {

    public boolean neverAsk() {
        throw new UnsupportedOperationException();
    }

    public JSONArray toResult(List<String> types) {
        throw new UnsupportedOperationException();
    }
}
