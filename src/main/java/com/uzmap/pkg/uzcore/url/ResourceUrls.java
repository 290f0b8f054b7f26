package com.uzmap.pkg.uzcore.url;

public class ResourceUrls {

    public static String getFileName(String url) {
        throw new UnsupportedOperationException();
    }

    /**
     * 以 Base64 编码保存的文件（html、htm、js、css）
     */
    public static boolean isEncoded(String fileName) {
        throw new UnsupportedOperationException();
    }
}
