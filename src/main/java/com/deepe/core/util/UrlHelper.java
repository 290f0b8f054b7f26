package com.deepe.core.util;

/**
 * 文件名与 mime 类型
 */
public class UrlHelper {

    public static String getMimeType(String fileName) {
        throw new UnsupportedOperationException();
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        throw new UnsupportedOperationException();
    }
}
