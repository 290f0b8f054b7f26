package com.uzmap.pkg.uzcore.url;

public class UrlUtils {

    /**
     * 地址中的路径部分
     */
    public static String toPath(String url) {
        throw new UnsupportedOperationException();
    }
}
