package com.uzmap.pkg.uzkit.fineHttp;

import com.uzmap.pkg.uzcore.uzmodule.params.HttpParams;

/**
 * HTTP 请求与下载，在后台线程执行
 */
public class UZHttpClient {

    private static final UZHttpClient INSTANCE = new UZHttpClient();

    public static UZHttpClient get() {
        return INSTANCE;
    }

    public void execute(RequestParam param, HttpParams callback) {
        throw new UnsupportedOperationException();
    }

    public void cancel(String tag) {
        throw new UnsupportedOperationException();
    }

    public void cancelDownload(String name) {
        throw new UnsupportedOperationException();
    }
}
