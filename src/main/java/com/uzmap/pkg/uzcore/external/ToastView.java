/*
 * Shows an Android toast from a message and options for context, length and position.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZCoreUtil;

public class ToastView {

	public static class Options {
		/**
		 * True uses the application context instead of the context passed in.
		 */
		public final boolean global;
		public int duration;
		public String message;
		/** Gravity，0 为底部 */
		public int location;

		public Options(boolean global) {
			this.global = global;
		}
	}

	public static void show(String message) {
		Options options = new Options(true);
		options.message = message;
		show(UZCoreUtil.getContext(), options);
	}

	public static void show(Context context, Options options) {
		// Durations above 2000 ms select LENGTH_LONG; anything else, including 0, is short.
		Toast toast = Toast.makeText(options.global ? context.getApplicationContext() : context, options.message,
				options.duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		int gravity = options.location != 0 ? options.location : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// The default is bottom center, lifted 64 dp; CENTER gets no offset.
		toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : UZCoreUtil.dipToPix(64));
		toast.show();
	}
}
