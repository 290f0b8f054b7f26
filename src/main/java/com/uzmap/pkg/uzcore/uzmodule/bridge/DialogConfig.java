package com.uzmap.pkg.uzcore.uzmodule.bridge;

import com.deepe.api.ui.dialog.DialogContent;
import com.deepe.api.ui.dialog.DialogStyle;

import org.json.JSONObject;

/**
 * 对话框参数的解析
 */
class DialogConfig {

    static DialogStyle parseStyle(JSONObject style) {
        throw new UnsupportedOperationException();
    }

    static DialogContent parseContent(JSONObject params) {
        throw new UnsupportedOperationException();
    }
}
