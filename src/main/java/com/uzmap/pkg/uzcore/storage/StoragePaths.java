/*
 * Builds absolute directory paths under the app's internal files and cache directories and creates
 * each directory when its path is requested.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;

/** 应用的文件目录：根目录及其下的公共、缓存、更新、配置与下载目录，均以 "/" 结尾 */
public class StoragePaths {

	private final String root;
	private final String cache;

	private StoragePaths(Context context) {
		root = context.getFilesDir().getAbsolutePath() + "/uzmap/";
		cache = context.getCacheDir().getAbsolutePath() + "/uzmap/";
	}

	/**
	 * Creates a fresh instance on each call from the core context.
	 */
	public static StoragePaths get() {
		return new StoragePaths(UZCoreUtil.getContext());
	}

	public String getRootPath() {
		return folder(root);
	}

	public String getPublicPath() {
		return folder(root + "public/");
	}

	public String getCachePath(String widgetId) {
		// Cache lives under the cache dir, e.g. widget A1 gives <cacheDir>/uzmap/A1/.
		return folder(cache + widgetId + "/");
	}

	public String getUpdatePath(String widgetId) {
		return folder(root + "update/" + widgetId + "/");
	}

	public String getConfigPath() {
		return folder(root + "config/");
	}

	public String getDownloadPath(String widgetId) {
		return folder(root + "download/" + widgetId + "/");
	}

	private static String folder(String path) {
		// Runs on every getter call and leaves an existing directory as it is.
		new File(path).mkdirs();
		return path;
	}
}
