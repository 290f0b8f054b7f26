/*
 * Reads app-wide settings from the main widget's preferences. get builds a fresh object from the
 * current map on each call.
 */
package com.uzmap.pkg.uzcore;

import com.deepe.common.util.TextUtil;
import com.uzmap.pkg.uzcore.widget.WidgetRegistry;

import java.util.Map;

/** 主 widget 的 config.xml 中 preference 项 */
public class AppSettings {

	public final boolean transparentStatusBar;
	public final int statusBarColor;
	private final Map<String, String> preferences;

	private AppSettings(Map<String, String> preferences) {
		this.preferences = preferences;
		// Only the exact text "true" turns the translucent status bar on.
		transparentStatusBar = "true".equals(preferences.get("statusBarAppearance"));
		String color = preferences.get("statusBarColor");
		// A missing or empty color gives 0. An unparsable color makes the constructor throw from
		// Color.parseColor.
		statusBarColor = TextUtil.isEmpty(color) ? 0 : TextUtil.parseColor(color);
	}

	public static AppSettings get() {
		return new AppSettings(WidgetRegistry.getMainWidget().preferences);
	}

	public String getChannel(String def) {
		// Returns def only when the key is absent; an empty value is returned as it is.
		String channel = preferences.get("channel");
		return channel != null ? channel : def;
	}
}
