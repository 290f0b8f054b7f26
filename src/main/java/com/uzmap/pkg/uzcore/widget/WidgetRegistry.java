/*
 * Locates widgets and loads each config.xml into a UZWidgetInfo. find and listAll map ids to
 * directories, and read fills in the fields. Nothing is cached, so every call parses the file
 * again.
 */
package com.uzmap.pkg.uzcore.widget;

import android.util.Xml;

import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.storage.StoragePaths;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** 读取 widget 目录下的 config.xml：主 widget 位于 assets/widget/，其他位于根目录的 widget/&lt;id&gt;/ */
public class WidgetRegistry {

	/**
	 * Returned even when config.xml cannot be read; path is then set while id and the other fields
	 * stay unset.
	 */
	public static UZWidgetInfo getMainWidget() {
		UZWidgetInfo info = new UZWidgetInfo();
		read(info, PathUtils.ASSET_ROOT + "widget/");
		return info;
	}

	public static WidgetEntry find(String id, String source, boolean secure) {
		if (id == null) {
			return null;
		}
		UZWidgetInfo main = getMainWidget();
		WidgetEntry entry = new WidgetEntry();
		String path = id.equals(main.id) ? main.path : "file://" + new File(getWidgetRoot(), id).getAbsolutePath() + "/";
		// A missing or unparsable config, or one with no widget id attribute, yields null.
		if (!read(entry, path) || entry.id == null) {
			return null;
		}
		// Secure when either the config says so or the caller asks for it.
		entry.secure |= secure;
		return entry;
	}

	public static JSONObject listAll() {
		JSONArray list = new JSONArray();
		add(list, getMainWidget());
		// list() returns null when the directory is absent, and the loop treats that as empty; ids
		// that find rejects come back null, and add drops them.
		String[] ids = getWidgetRoot().list();
		for (String id : ids != null ? ids : new String[0]) {
			add(list, find(id, null, false));
		}
		return new JsonBuilder().put("list", list).build();
	}

	private static void add(JSONArray list, UZWidgetInfo info) {
		if (info != null) {
			list.put(new JsonBuilder().put("id", info.id).put("name", info.name).put("version", info.version).build());
		}
	}

	private static File getWidgetRoot() {
		return new File(StoragePaths.get().getRootPath() + "widget/");
	}

	private static boolean read(UZWidgetInfo info, String path) {
		// Set before parsing, so path is filled even when reading fails.
		info.path = path;
		try (InputStream in = PathUtils.openStream(path + "config.xml")) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Every start tag is matched by name at any depth, so a preference nested inside
			// another element still counts.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				switch (parser.getName()) {
					case "widget":
						info.id = parser.getAttributeValue(null, "id");
						info.version = parser.getAttributeValue(null, "version");
						break;
					case "name":
						info.name = parser.nextText();
						break;
					case "content":
						String src = parser.getAttributeValue(null, "src");
						// Without a src attribute the default index.html stays.
						if (src != null) {
							info.src = src;
						}
						break;
					case "preference":
						// A repeated preference name overwrites the earlier value.
						info.preferences.put(parser.getAttributeValue(null, "name"),
								parser.getAttributeValue(null, "value"));
						break;
					default:
						break;
				}
			}
		} catch (IOException | XmlPullParserException e) {
			// Fields read before the error remain on info, and debug and secure are not
			// recomputed.
			return false;
		}
		// Only the exact string true counts: value="TRUE" leaves the flag false.
		info.debug = "true".equals(info.preferences.get("debug"));
		info.secure = "true".equals(info.preferences.get("secure"));
		return true;
	}
}
