/*
 * Writes messages to the Android log, either under a fixed tag through the static method or under
 * a per-instance tag with an optional stack trace.
 */
package com.deepe.debug;

import android.util.Log;

public class DebugLog {

	public static boolean enabled;

	private final String tag;

	public DebugLog(String tag) {
		this.tag = tag;
	}

	public static void log(String msg) {
		Log.d("UZEngine", msg);
	}

	public void log(int priority, String msg, Throwable error) {
		Log.println(priority, tag, error != null ? msg + '\n' + Log.getStackTraceString(error) : msg);
	}
}
