/*
 * Measures the soft keyboard from the window insets and the status bar from the system dimension.
 */
package com.uzmap.pkg.base.system;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

import com.deepe.common.app.ActivityUtil;

/** 状态栏与软键盘的尺寸 */
public class ScreenMetrics {

	public static class KeyboardInfo {
		private final int height;

		KeyboardInfo(int height) {
			this.height = height;
		}

		public int getHeight() {
			return height;
		}
	}

	/** 软键盘当前占据的高度，未弹出时为 0 */
	public static KeyboardInfo getKeyboardInfo(Context context) {
		Activity activity = ActivityUtil.findActivity(context);
		View decor = activity != null ? activity.getWindow().getDecorView() : null;
		WindowInsets insets = decor != null ? decor.getRootWindowInsets() : null;
		// A missing activity, decor view or insets gives a height of 0. Otherwise the height is
		// the bottom inset of the input method type, in pixels.
		return new KeyboardInfo(insets != null ? insets.getInsets(WindowInsets.Type.ime()).bottom : 0);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system has no such dimension, which gives 0 here.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
