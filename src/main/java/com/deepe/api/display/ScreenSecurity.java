package com.deepe.api.display;

import android.content.Context;

/**
 * 窗口的 FLAG_SECURE：禁止截屏与录屏
 */
public class ScreenSecurity {

    public static void setSecure(Context context, boolean secure) {
        throw new UnsupportedOperationException();
    }
}
