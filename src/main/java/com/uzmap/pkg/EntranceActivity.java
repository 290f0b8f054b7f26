/*
 * Serves as the launching activity and as the ModuleHost for its pages. onCreate reads the main
 * widget, has the WindowController open it as the root window and shows a not-found page when the
 * start page cannot be opened. The activity then forwards activity results to every web view and
 * permission results to PermissionHelper, and tears the windows down in onDestroy. Paths, key
 * values and widget info are resolved against the widget the controller reports as current.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.WindowManager;

import com.deepe.common.permission.PermissionHelper;
import com.deepe.common.util.TextUtil;
import com.uzmap.pkg.uzcore.AppSettings;
import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.WindowController;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ModuleHost;
import com.uzmap.pkg.uzcore.web.PageTemplates;
import com.uzmap.pkg.uzcore.widget.WidgetRegistry;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/** 应用入口：读取主 widget，打开其起始页作为 root window */
public class EntranceActivity extends Activity implements ModuleHost {

	private WindowController windows;
	/**
	 * True from onCreate until onDestroy; isActive returns it.
	 */
	private boolean active;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UZCoreUtil.init(this);
		active = true;
		// The translucent status bar flag is set before any window opens, and inImmerseState reads
		// this same flag back later.
		if (AppSettings.get().transparentStatusBar) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		UZWidgetInfo widget = WidgetRegistry.getMainWidget();
		windows = WindowController.get(this);
		// The root web view is created even when the start page is missing; the check below then
		// replaces its content.
		AppWebView root = windows.start(this, widget);
		if (!startPageExists(widget)) {
			root.loadDataWithBaseURL(null, PageTemplates.buildProjectNotFoundPage(widget.id, false, true),
					"text/html", "UTF-8", null);
		}
	}

	private static boolean startPageExists(UZWidgetInfo widget) {
		// Opening and then closing the stream is the whole check: any IOException, including a
		// missing file, counts as absent.
		try (InputStream in = PathUtils.openStream(widget.widgetPath() + widget.src)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each open web view gets the result and passes it to its own bridge.
		for (AppWebView webView : windows.getWebViews()) {
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// This forward completes requests made with PermissionHelper.requestPermissions, whose
		// callbacks wait for it.
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		// active is cleared first, so isActive is already false while the windows are torn down;
		// super.onDestroy runs last.
		active = false;
		windows.destroy();
		super.onDestroy();
	}

	@Override
	public Context context() {
		return this;
	}

	@Override
	public boolean inImmerseState() {
		return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
	}

	@Override
	public String makeRealPath(String path) {
		// Null or empty paths come back unchanged without being resolved.
		if (TextUtil.isEmpty(path)) {
			return path;
		}
		UZWidgetInfo widget = getWidgetInfo();
		// Resolution uses the current widget from the controller, not always the main widget.
		return PathUtils.resolvePath(path, widget.widgetPath(), widget);
	}

	/** 当前 widget 的 res/key.xml 中 &lt;item name=key&gt; 的值，没有时为 null */
	@Override
	public String getSecureValue(String key) {
		try (InputStream in = PathUtils.openStream(getWidgetInfo().widgetPath() + "res/key.xml")) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Scans the XML events in order and returns the text of the first matching item. A
			// missing file, a parse error or no match gives null.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())
						&& key.equals(parser.getAttributeValue(null, "name"))) {
					return parser.nextText();
				}
			}
		} catch (IOException | XmlPullParserException e) {
			return null;
		}
		return null;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public UZWidgetInfo getWidgetInfo() {
		return windows.getCurrentWidget();
	}
}
