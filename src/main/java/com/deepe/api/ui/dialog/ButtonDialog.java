/*
 * Builds a non-cancelable alert dialog from a DialogContent and a DialogStyle, and reports each
 * button press to the subclass by the button's position instead of by Android's negative button
 * constants.
 */
package com.deepe.api.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

/** 带按钮的对话框，按下的按钮由 onButtonClick 通知 */
public abstract class ButtonDialog extends AlertDialog {

	public ButtonDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	public abstract void onButtonClick(DialogInterface dialog, int which);

	public void setStyle(DialogStyle style) {
		// A bgColor of 0 leaves the window's default background in place.
		if (style.bgColor != 0) {
			getWindow().setBackgroundDrawable(new ColorDrawable(style.bgColor));
		}
	}

	/** 至多三个按钮；onButtonClick 得到按钮的序号（从 0 起） */
	public void setContent(DialogContent content) {
		setTitle(content.title);
		setMessage(content.msg);
		for (int i = 0; i < content.buttons.length && i < 3; i++) {
			// BUTTON_POSITIVE is -1, so buttons 0, 1 and 2 become positive (-1), negative (-2) and
			// neutral (-3). In the listener, -1 minus which turns -2 back into 1.
			setButton(BUTTON_POSITIVE - i, content.buttons[i], (d, which) -> onButtonClick(d, BUTTON_POSITIVE - which));
		}
	}
}
