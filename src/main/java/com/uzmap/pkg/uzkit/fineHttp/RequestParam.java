/*
 * Holds one request's settings from a script JSON object and turns them into an open
 * HttpURLConnection. makeRealUrl resolves url and savePath against the widget and stores it for
 * resolving file parts, so it is called before open. open keeps the connection in a volatile field
 * so disconnect can abort it from another thread, and picks the body in this order: raw body, then
 * values as a url-encoded form or, when files are present, multipart parts.
 */
package com.uzmap.pkg.uzkit.fineHttp;

import android.webkit.CookieManager;

import com.uzmap.pkg.base.system.CertificateStore;
import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/** 一次 HTTP 请求或下载的参数 */
public class RequestParam {

	public boolean cache;
	final JSONObject json, data;
	String url, savePath, viewTag, defaultSavePath;
	boolean needErrorInfo, download;
	volatile boolean cancelled;
	private volatile HttpURLConnection conn;
	private UZWidgetInfo widget;

	public RequestParam(JSONObject params) {
		json = params;
		JSONObject data = params.optJSONObject("data");
		// data is never null, so later opt calls need no check.
		this.data = data != null ? data : new JSONObject();
		url = params.optString("url");
		savePath = params.optString("savePath");
		cache = params.optBoolean("cache");
	}

	public void makeRealUrl(UZWidgetInfo widget) {
		this.widget = widget;
		url = PathUtils.resolvePath(url, widget);
		savePath = PathUtils.resolvePath(savePath, widget);
	}

	public void bindViewTag(String tag) {
		viewTag = tag;
	}

	public void setNeedErrorInfo(boolean needErrorInfo) {
		this.needErrorInfo = needErrorInfo;
	}

	public void setAsDownloadRequest(boolean download) {
		this.download = download;
	}

	public void setDefaultSavePath(String path) {
		defaultSavePath = path;
	}

	boolean matches(String tag) {
		// A tag matches the bound view tag alone or the view tag followed by the request's own
		// tag; for example view tag "w1" and tag "img" match "w1" and "w1img". Without a view tag
		// nothing matches.
		return viewTag != null && (tag.equals(viewTag) || tag.equals(viewTag + json.optString("tag")));
	}

	/** 下载保存的文件：savePath，或默认目录下以地址命名 */
	File target() {
		// Without savePath the file is named by the md5 of url directly after defaultSavePath;
		// cancelDownload compares against the same hash.
		return new File(savePath.isEmpty() ? defaultSavePath + UZCoreUtil.md5(url) : savePath);
	}

	void disconnect() {
		// Read once into a local because the worker thread may replace the field at any time.
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	private static Iterator<String> keys(JSONObject json) {
		return (json != null ? json : new JSONObject()).keys();
	}

	/** 发出请求：body，或 values 表单，有 files 时为 multipart */
	HttpURLConnection open() throws IOException {
		// Defaults to GET; upper-casing lets "post" work.
		String method = json.optString("method", "get").toUpperCase(Locale.ROOT);
		JSONObject headers = json.optJSONObject("headers"), values = data.optJSONObject("values"), files = data.optJSONObject("files");
		Object body = data.opt("body");
		HttpURLConnection c = conn = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// timeout is in seconds, default 30, and serves both connect and read; for example 5 gives
		// 5000 ms each.
		c.setConnectTimeout(json.optInt("timeout", 30) * 1000);
		c.setReadTimeout(c.getConnectTimeout());
		// A certificate registered for the host replaces the default HTTPS socket factory.
		if (c instanceof HttpsURLConnection && CertificateStore.get(c.getURL().getHost()) != null) {
			((HttpsURLConnection) c).setSSLSocketFactory(CertificateStore.get(c.getURL().getHost()));
		}
		// Cookies held by the WebView cookie store for this url go out with the request.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		for (Iterator<String> it = keys(headers); it.hasNext(); ) {
			String key = it.next();
			c.setRequestProperty(key, headers.optString(key));
		}
		// GET never sends a body, even if data holds one.
		if (method.equals("GET") || body == null && values == null && files == null) {
			return c;
		}
		c.setDoOutput(true);
		// Part separators carry two more dashes than the header value; for example
		// "--UZBoundary123" separates parts while the header says boundary=UZBoundary123.
		String boundary = "--UZBoundary" + System.nanoTime(), form = "";
		// With a raw body or a plain form no Content-Type is set here, leaving any header from
		// headers or the connection default.
		if (body == null && files != null) {
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary.substring(2));
		}
		try (OutputStream out = c.getOutputStream()) {
			if (body != null) {
				// A raw body wins over values and files, which are then ignored; it is encoded
				// with the default charset.
				out.write(body.toString().getBytes());
				return c;
			}
			for (Iterator<String> it = keys(values); it.hasNext(); ) {
				String key = it.next(), value = values.optString(key);
				// With files present each value becomes its own multipart part; otherwise pairs
				// are URL-encoded as UTF-8 and joined with &.
				form += files != null ? boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value + "\r\n"
						: (form.isEmpty() ? "" : "&") + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
			}
			out.write(form.getBytes());
			for (Iterator<String> it = keys(files); it.hasNext(); ) {
				String key = it.next();
				// File paths resolve like url, which relies on widget having been set by
				// makeRealUrl.
				File file = new File(PathUtils.resolvePath(files.optString(key), widget));
				out.write((boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\""
						+ file.getName() + "\"\r\n\r\n").getBytes());
				Files.copy(file.toPath(), out);
				out.write("\r\n".getBytes());
			}
			if (files != null) {
				// The closing delimiter is the separator followed by two dashes.
				out.write((boundary + "--\r\n").getBytes());
			}
		}
		return c;
	}
}
