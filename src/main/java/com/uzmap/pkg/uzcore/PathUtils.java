package com.uzmap.pkg.uzcore;

import com.deepe.common.util.UrlUtil;
import com.uzmap.pkg.uzcore.storage.StoragePaths;
import com.uzmap.pkg.uzcore.url.UrlUtils;
import com.uzmap.pkg.uzcore.widget.WidgetRegistry;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/** 页面路径协议的解析：widget://、fs://、cache://、contents: 及相对路径 */
public class PathUtils {

	public static final String ASSET_ROOT = "file:///android_asset/";
	public static final String CONTENTS = "contents://";

	public static String getResPath() {
		return WidgetRegistry.getMainWidget().widgetPath();
	}

	/** 位于应用私有目录，需通过 ContentProvider 分享给其他应用的文件 */
	public static boolean isContentPath(String path) {
		// Only absolute paths qualify, so URLs and relative paths return false.
		if (path == null || !path.startsWith("/")) {
			return false;
		}
		String dataDir = UZCoreUtil.getContext().getApplicationInfo().dataDir;
		return path.startsWith(dataDir + "/") || path.startsWith(StoragePaths.get().getRootPath());
	}

	/** 将 contents: 地址还原为其所在的本地地址 */
	public static String normalizeUrl(String url) {
		if (url != null && url.startsWith(CONTENTS)) {
			return ASSET_ROOT + url.substring(CONTENTS.length());
		}
		return url;
	}

	public static String resolvePath(String url, String baseUrl) {
		// Absolute paths, URLs with a scheme and null inputs are returned unchanged.
		if (url == null || baseUrl == null || url.startsWith("/") || UrlUtil.hasScheme(url)) {
			return url;
		}
		try {
			String ret = URI.create(baseUrl).resolve(url).toString();
			return ret.startsWith("file:/") && !ret.startsWith("file://") ? "file://" + ret.substring(5) : ret;
		} catch (IllegalArgumentException e) {
			// A base that URI cannot parse falls back to plain concatenation, e.g. base a/ with
			// b.html gives a/b.html.
			return baseUrl + url;
		}
	}

	/** 解析 widget://、fs://、cache:// 与 contents: 地址 */
	public static String resolvePath(String url, UZWidgetInfo widget) {
		if (url == null) {
			return null;
		}
		if (widget == null) {
			widget = WidgetRegistry.getMainWidget();
		}
		if (url.startsWith("widget://")) {
			return widget.widgetPath() + url.substring("widget://".length());
		}
		if (url.startsWith("fs://")) {
			return StoragePaths.get().getPublicPath() + url.substring("fs://".length());
		}
		if (url.startsWith("cache://")) {
			return StoragePaths.get().getCachePath(widget.id) + url.substring("cache://".length());
		}
		if (url.startsWith(CONTENTS)) {
			// contents: addresses lose their scheme, query and fragment and are percent-decoded,
			// which gives a relative path such as widget/a.html.
			return UrlUtils.toPath(url);
		}
		return url;
	}

	/** 相对 baseUrl 解析后，再解析 widget://、fs://、cache:// 与 contents: 地址 */
	public static String resolvePath(String url, String baseUrl, UZWidgetInfo widget) {
		return resolvePath(resolvePath(url, baseUrl), widget);
	}

	/** 加密 widget 的本地页面改由 contents: 地址载入 */
	public static String toContentsUrl(String url) {
		if (url != null && url.startsWith(ASSET_ROOT)) {
			return CONTENTS + url.substring(ASSET_ROOT.length());
		}
		return url;
	}

	/** 本地路径（可带 file://）对应的文件 */
	public static File toFile(String path) {
		return new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
	}

	/** 打开本地文件，file:///android_asset/ 下的经 AssetManager 读取 */
	public static InputStream openStream(String path) throws IOException {
		if (path.startsWith(ASSET_ROOT)) {
			return UZCoreUtil.getContext().getAssets().open(path.substring(ASSET_ROOT.length()));
		}
		return new FileInputStream(toFile(path));
	}
}
