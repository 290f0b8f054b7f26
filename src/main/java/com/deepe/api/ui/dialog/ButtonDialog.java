package com.deepe.api.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带按钮的对话框，按下的按钮由 onButtonClick 通知
 */
public abstract class ButtonDialog extends AlertDialog {

    public ButtonDialog(Context context) {
        super(context);
    }

    public abstract void onButtonClick(DialogInterface dialog, int which);

    public void setStyle(DialogStyle style) {
        throw new UnsupportedOperationException();
    }

    public void setContent(DialogContent content) {
        throw new UnsupportedOperationException();
    }
}
