/*
 * Derives a file name from a URL and tests its extension.
 */
package com.uzmap.pkg.uzcore.url;

public class ResourceUrls {

	public static String getFileName(String url) {
		String path = UrlUtils.toPath(url);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 以 Base64 编码保存的文件（html、htm、js、css） */
	public static boolean isEncoded(String fileName) {
		return fileName.toLowerCase().matches(".*\\.(html?|js|css)");
	}
}
