package com.uzmap.pkg.uzcore.widget;

import android.util.Xml;

import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.storage.StoragePaths;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 widget 目录下的 config.xml：主 widget 位于 assets/widget/，其他位于根目录的 widget/&lt;id&gt;/
 */
public class WidgetRegistry {

	private static final String MAIN_FOLDER = "widget/";

	public static UZWidgetInfo getMainWidget() {
		UZWidgetInfo info = new UZWidgetInfo();
		info.path = PathUtils.ASSET_ROOT + MAIN_FOLDER;
		try (InputStream in = UZCoreUtil.getContext().getAssets().open(MAIN_FOLDER + "config.xml")) {
			readConfig(in, info);
		} catch (IOException e) {
			return info;
		}
		return info;
	}

	public static WidgetEntry find(String id, String source, boolean secure) {
		if (id == null) {
			return null;
		}
		UZWidgetInfo main = getMainWidget();
		WidgetEntry entry = new WidgetEntry();
		if (id.equals(main.id)) {
			entry.path = main.path;
			return load(entry, main.path, secure, readMain()) ? entry : null;
		}
		File folder = new File(getWidgetRoot(), id);
		entry.path = "file://" + folder.getAbsolutePath() + "/";
		return load(entry, entry.path, secure, readFile(new File(folder, "config.xml"))) ? entry : null;
	}

	public static JSONObject listAll() {
		JSONArray list = new JSONArray();
		add(list, getMainWidget());
		File[] folders = getWidgetRoot().listFiles();
		if (folders != null) {
			for (File folder : folders) {
				WidgetEntry entry = find(folder.getName(), null, false);
				if (entry != null) {
					add(list, entry);
				}
			}
		}
		JSONObject ret = new JSONObject();
		try {
			ret.put("list", list);
		} catch (JSONException ignored) {
		}
		return ret;
	}

	private static void add(JSONArray list, UZWidgetInfo info) {
		try {
			list.put(new JSONObject().put("id", info.id).put("name", info.name).put("version", info.version));
		} catch (JSONException ignored) {
		}
	}

	private static File getWidgetRoot() {
		return new File(StoragePaths.get().getRootPath() + "widget/");
	}

	private static InputStream readMain() {
		try {
			return UZCoreUtil.getContext().getAssets().open(MAIN_FOLDER + "config.xml");
		} catch (IOException e) {
			return null;
		}
	}

	private static InputStream readFile(File file) {
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean load(WidgetEntry entry, String path, boolean secure, InputStream in) {
		if (in == null) {
			return false;
		}
		try (InputStream config = in) {
			readConfig(config, entry);
		} catch (IOException e) {
			return false;
		}
		entry.path = path;
		entry.secure = entry.secure || secure;
		return entry.id != null;
	}

	private static void readConfig(InputStream in, UZWidgetInfo info) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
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
						if (src != null) {
							info.src = src;
						}
						break;
					case "preference":
						info.preferences.put(parser.getAttributeValue(null, "name"),
								parser.getAttributeValue(null, "value"));
						break;
					default:
						break;
				}
			}
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			throw new IOException(e);
		}
		info.debug = "true".equals(info.preferences.get("debug"));
		info.secure = "true".equals(info.preferences.get("secure"));
	}
}
