package com.deepe.common.runtime;

/**
 * 页面与网络请求共用的 cookie
 */
public class CookieStore {

    private static final CookieStore INSTANCE = new CookieStore();

    public static CookieStore getInstance() {
        return INSTANCE;
    }

    public void setCookie(String url, String cookie) {
        throw new UnsupportedOperationException();
    }
}
