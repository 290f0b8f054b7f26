/*
 * Runs RequestParam requests on a shared cached thread pool and answers each through its
 * HttpParams callback. running decides whether a request still awaits an answer: finish and fail
 * both remove the entry first, so whichever of completion or cancellation arrives first answers
 * and the other is dropped. Downloads stream into the target file with optional percent reports;
 * other requests buffer the body as text and parse it as JSON unless dataType says otherwise.
 */
package com.uzmap.pkg.uzkit.fineHttp;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.uzmodule.params.HttpParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/** HTTP 请求与下载，在后台线程执行 */
public class UZHttpClient {

	private static final UZHttpClient INSTANCE = new UZHttpClient();

	private final ExecutorService workers = Executors.newCachedThreadPool();
	/** 进行中的请求；应答或取消时移除，每个请求只应答一次 */
	private final Map<RequestParam, HttpParams> running = new ConcurrentHashMap<>();

	public static UZHttpClient get() {
		return INSTANCE;
	}

	public void execute(RequestParam param, HttpParams callback) {
		// Registered before the task is queued, so a cancel arriving before the worker starts
		// still finds it.
		running.put(param, callback);
		workers.execute(() -> run(param, callback));
	}

	/** tag：页面标识（页面的全部请求）或页面标识加请求的 tag */
	public void cancel(String tag) {
		cancelIf(param -> param.matches(tag));
	}

	public void cancelDownload(String name) {
		// name is compared with the md5 of url, the same hash target uses for default file names.
		cancelIf(param -> param.download && name.equals(UZCoreUtil.md5(param.url)));
	}

	private void cancelIf(Predicate<RequestParam> which) {
		for (RequestParam param : running.keySet()) {
			if (which.test(param)) {
				// The flag stops the read loop at its next chunk; the cancel answer goes out at
				// once through fail, so the worker's later result is dropped.
				param.cancelled = true;
				fail(param, 0, "cancelled", "");
				// 断开要等读取结束，不在调用线程
				workers.execute(param::disconnect);
			}
		}
	}

	private void run(RequestParam param, HttpParams callback) {
		File file = param.download ? param.target() : null;
		// With cache set, an existing file is answered at once as complete, at 100 percent and
		// state 1, without touching the network.
		if (file != null && param.cache && file.exists()) {
			finish(param, progress(file.length(), 100, 1, file));
			return;
		}
		int status = 0;
		String body = "";
		try {
			HttpURLConnection conn = param.open();
			status = conn.getResponseCode();
			// Error responses and cancelled downloads are not written to the file; they go to the
			// text buffer instead.
			boolean save = file != null && status < 400 && !param.cancelled;
			if (save) {
				file.getParentFile().mkdirs();
			}
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			// The content length is -1 when the server does not give it, which keeps percent at 0.
			long total = conn.getContentLengthLong(), done = 0;
			try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					OutputStream out = save ? new FileOutputStream(file) : text) {
				byte[] buf = new byte[8192];
				// in is null when an error response has no body; the loop ends at end of stream.
				for (int n, last = -1; in != null && (n = in.read(buf)) > 0; ) {
					if (param.cancelled) {
						throw new IOException("cancelled");
					}
					out.write(buf, 0, n);
					done += n;
					// For example total 2000 after 500 bytes gives 25; a report goes out only when
					// the percent changes and stays below 100, and the final 100 comes from
					// finish.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (save && param.json.optBoolean("report") && percent != last && percent < 100) {
						last = percent;
						callback.success(progress(total, percent, 0, file), false);
					}
				}
			}
			if (save) {
				finish(param, progress(done, 100, 1, file));
				return;
			}
			// For statuses of 400 and above, body keeps the error text so fail can return it when
			// needErrorInfo is set.
			body = text.toString("UTF-8");
			if (status >= 400) {
				throw new IOException(conn.getResponseMessage());
			}
			// Only dataType json, the default, is parsed: text starting with [ becomes an array,
			// anything else must be an object, and a parse failure is reported as parse error.
			Object data = !"json".equals(param.json.optString("dataType", "json")) ? body
					: body.trim().startsWith("[") ? new JSONArray(body) : new JSONObject(body);
			if (param.json.optBoolean("returnAll")) {
				JSONObject headers = new JSONObject();
				// The status line is listed under a null key, which is skipped.
				for (String key : conn.getHeaderFields().keySet()) {
					if (key != null) {
						headers.put(key, conn.getHeaderField(key));
					}
				}
				data = new JSONObject().put("statusCode", status).put("headers", headers).put("body", data);
			}
			finish(param, data);
		} catch (Exception e) {
			// status stays 0 when the failure comes before any response code was read.
			fail(param, status, e instanceof SocketTimeoutException ? "timeout"
					: e instanceof JSONException ? "parse error" : e.getMessage(), body);
		}
	}

	private void finish(RequestParam param, Object ret) {
		HttpParams callback = running.remove(param);
		if (callback != null) {
			callback.answer(ret);
		}
	}

	private void fail(RequestParam param, int status, String msg, String body) {
		HttpParams callback = running.remove(param);
		if (callback == null) {
			return;
		}
		JsonBuilder ret = new JsonBuilder().put("statusCode", status).put("msg", msg);
		if (param.needErrorInfo) {
			ret.put("body", body);
		}
		if (param.download) {
			// A failed download deletes its target file, a partial one included.
			param.target().delete();
			// Downloads fail with state 2; other requests pass null as the first error argument.
			callback.error(ret.put("state", 2).build(), true);
		} else {
			callback.error(null, ret.build(), true);
		}
	}

	private static JSONObject progress(long size, int percent, int state, File file) {
		return new JsonBuilder().put("fileSize", size).put("percent", percent).put("state", state)
				.put("savePath", file.getAbsolutePath()).build();
	}
}
