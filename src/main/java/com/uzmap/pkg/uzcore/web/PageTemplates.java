/*
 * Builds text for web views: console log lines tagged with a source location, and complete HTML
 * pages for a plain message, a failed resource load and a debug project that is missing. Each
 * method builds its result from its arguments alone, apart from the bridge script that the error
 * page embeds.
 */
package com.uzmap.pkg.uzcore.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.deepe.common.util.TextUtil;
import com.deepe.core.util.UrlHelper;
import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.bridge.BridgeScripts;
import com.uzmap.pkg.uzcore.url.UrlUtils;

public class PageTemplates {
	
	static String header;
	static String footer;
	
	public static String formatConsoleMessage(ConsoleMessage m) {
		String sourceId = m.sourceId();
		String location;
		// An empty sourceId means the message has no source file, so "JsRuntime" is used as its
		// location.
		if (TextUtil.isEmpty(sourceId)) {
			location = "JsRuntime";
		} else {
			location = PathUtils.normalizeUrl(sourceId);
			String fileName = UrlHelper.guessFileName(location, null, "text/html");
			// When the guessed name starts with "download", the location becomes the host for
			// schemes starting with "http" or the path for those starting with "file". Any other
			// scheme keeps the normalized URL.
			if (fileName.startsWith("download")) {
				Uri u = Uri.parse(location);
				String scheme = u.getScheme();
				if (scheme != null && scheme.startsWith("http")) {
					location = u.getHost();
				} else if (scheme != null && scheme.startsWith("file")) {
					location = u.getPath();
				}
			} else {
				location = fileName;
			}
		}
		String msg = m.message();
		if (!msg.contains(" at ")) {
			msg = new StringBuilder(msg)
					.append(" at ")
					.append(location)
					.append(":")
					.append(m.lineNumber())
					.toString();
		}
		return msg;
	}
	
	/**
	 * 将传入的字符串通过HTML的形式展示
	 */
	public static String wrapInPage(String msg) {
        StringBuilder ret = new StringBuilder();

        ret.append("<!DOCTYPE HTML>");
        ret.append("<html style='margin:0px;padding:0px;'>");
        ret.append("<head>");
        ret.append("<meta charset='UTF-8' />");
        // The viewport is fixed to the device width with zoom disabled, and the message sits
        // centered in a div with a 200px top margin.
        ret.append("<meta name='viewport' content='")
                .append("initial-scale=1.0, user-scalable=0, width=device-width' />");
        ret.append("</head>");

        ret.append("<body style='margin:0px;padding:0px;text-align:center;'>");
        ret.append("<div style='margin-top:200px;padding:10px;font-size:20px;'>").append(msg);
        ret.append("</div>");
        ret.append("</body>");

        ret.append("</html>");

        return ret.toString();
    }
	
	/**
	 * 根据加载资源失败的反馈生成错误页面
	 */
	public static String buildLoadErrorPage(String url, int code, CharSequence error) {
		// A null or empty url shows as the literal text "null url" rather than going to toPath.
		String location = !TextUtil.isEmpty(url) ? UrlUtils.toPath(url)
				: "null url";

        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE HTML> <html><head><meta name='viewport' content='")
                .append("width=device-width,initial-scale=1.0,user-scalable=no'/>")
                .append("<title>网页无法打开</title>");
        sb.append("<style type='text/css'>")
                .append("body{margin-top:30px;padding:30px;background:#fff;}")
                .append("h3{margin-top:5px;}")
                .append("strong{word-wrap:break-word;white-space:normal;}")
                .append(".btn{border:1px #ddd solid;")
                .append("border-radius:5px;font-size:18px;padding:10px;color:red;}")
                .append("</style>");
        // The bridge script is inlined into the head, ahead of the body whose close button calls
        // api.closeWin().
        sb.append("<script>").append(BridgeScripts.getBridgeScript()).append("</script>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<h3>网页无法打开</h3>");

        // 地址和错误信息需转义后再写入页面
        sb.append("<p>位于 <strong>").append(TextUtils.htmlEncode(String.valueOf(location))).append("</strong>")
                .append("的网页无法加载，因为：</p>");

        // String.valueOf turns a null error into the text "null", and htmlEncode then escapes it
        // like any other message.
        sb.append("<p>").append(TextUtils.htmlEncode(String.valueOf(error))).append("</p>");
        // The numeric code is written as is, because an int needs no escaping.
        sb.append("<p>错误码：").append(code).append("</p>");

        sb.append("<br><br><br>");

        sb.append("<div style='text-align:center;'")
        		.append(" tapmode='active' onclick='api.closeWin()'>")
                .append("<span class='btn'>关闭窗口</span></div>");

        sb.append("</body></html>");

        return sb.toString();
	}
	
	public static String buildProjectNotFoundPage(String projectId, 
			boolean wifiServerRunning, boolean storageGranted) {
        // This default applies only when storage is granted and the WiFi server is not running. A
        // null projectId is concatenated as "null".
        String msg = "调试路径下未找到ID为" + projectId + "的项目，请进行真机同步后重试";

        // The permission check comes first. For example, storageGranted false with
        // wifiServerRunning true still yields the permission message.
        if (!storageGranted) {
            msg = "无存储权限，请在系统设置中为本APP开启存储权限后重试";
        } else if (wifiServerRunning) {
            msg = "调试路径下未找到ID为" + projectId + "的项目，请通过WiFi或者USB进行真机同步后重试";
        }
        return "<!DOCTYPE HTML><html style='margin:0px;padding:0px;'><head><meta charset='UTF-8' />"
                + "<meta name='viewport' content='initial-scale=1.0, user-scalable=0, width=device-width' /></head>"
                + "<body style='margin:0px;padding:0px;text-align:center;background:#fff;'>"
                + "<div style='margin-top:200px;padding:10px;font-size:20px;'>"
                + msg + "</div></body></html>";
	}
}
