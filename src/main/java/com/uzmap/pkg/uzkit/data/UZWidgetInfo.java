/*
 * Data holder for one widget; src defaults to index.html when config.xml names no content src.
 */
package com.uzmap.pkg.uzkit.data;

import java.util.HashMap;
import java.util.Map;

/** 一个 widget：其 config.xml 的内容与所在目录 */
public class UZWidgetInfo {

	public String id;
	public String name;
	public String version;
	public String src = "index.html";
	public boolean debug;
	public boolean secure;
	public final Map<String, String> preferences = new HashMap<>();
	/** widget 目录的地址，以 "/" 结尾 */
	public String path;

	/**
	 * Returns path unchanged.
	 */
	public String widgetPath() {
		return path;
	}
}
