package com.uzmap.pkg.uzkit.fineHttp;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

/**
 * 一次 HTTP 请求或下载的参数
 */
public class RequestParam {

    public boolean cache;

    public RequestParam(JSONObject params) {
        throw new UnsupportedOperationException();
    }

    public void makeRealUrl(UZWidgetInfo widget) {
        throw new UnsupportedOperationException();
    }

    public void bindViewTag(String tag) {
        throw new UnsupportedOperationException();
    }

    public void setNeedErrorInfo(boolean needErrorInfo) {
        throw new UnsupportedOperationException();
    }

    public void setAsDownloadRequest(boolean download) {
        throw new UnsupportedOperationException();
    }

    public void setDefaultSavePath(String path) {
        throw new UnsupportedOperationException();
    }
}
