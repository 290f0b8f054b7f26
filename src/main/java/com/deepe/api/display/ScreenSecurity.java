/*
 * Turns FLAG_SECURE on or off for the window of the activity behind a context, so screenshots and
 * screen recordings of it are blocked while the flag is set.
 */
package com.deepe.api.display;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.deepe.common.app.ActivityUtil;

/** 窗口的 FLAG_SECURE：禁止截屏与录屏 */
public class ScreenSecurity {

	public static void setSecure(Context context, boolean secure) {
		Activity activity = ActivityUtil.findActivity(context);
		int flag = WindowManager.LayoutParams.FLAG_SECURE;
		// The mask FLAG_SECURE limits setFlags to that one bit. The change runs on the UI thread,
		// so callers on other threads can use it.
		activity.runOnUiThread(() -> activity.getWindow().setFlags(secure ? flag : 0, flag));
	}
}
