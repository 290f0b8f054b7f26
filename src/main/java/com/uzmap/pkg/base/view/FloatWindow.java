package com.uzmap.pkg.base.view;

import android.app.Activity;

import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;

/**
 * 悬浮在 Activity 之上的小窗
 */
public class FloatWindow {

    public static FloatWindow getInstance(Activity activity) {
        throw new UnsupportedOperationException();
    }

    public void open(ModuleParams moduleContext, String widgetId) {
        throw new UnsupportedOperationException();
    }

    public void hide() {
        throw new UnsupportedOperationException();
    }

    public void stopService() {
        throw new UnsupportedOperationException();
    }

    public void setIcons(String connectIconPath, String disconnectIconPath) {
        throw new UnsupportedOperationException();
    }

    public void setOutOfBounds(int outOfBounds) {
        throw new UnsupportedOperationException();
    }

    public void setScale(int scale) {
        throw new UnsupportedOperationException();
    }

    public boolean isShown() {
        throw new UnsupportedOperationException();
    }

    public void show() {
        throw new UnsupportedOperationException();
    }

    public void dismiss() {
        throw new UnsupportedOperationException();
    }
}
